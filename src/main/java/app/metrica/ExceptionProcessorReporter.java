/*
 * Passes exception reports to an ExceptionProcessor built from the context and a crash-directory
 * stub. It swallows any Throwable the processor raises, so reporting never throws back into the
 * caller.
 */
package app.metrica;

import android.content.Context;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class ExceptionProcessorReporter implements ExceptionReporter {

  private final ExceptionProcessor processor;

  public ExceptionProcessorReporter(ReporterConfig config, Context context) {
    this(new ExceptionProcessor(context, new CrashesDirectoryStub(config)));
  }

  @Override
  public void reportException(String message, Throwable throwable) {
    try {
      processor.onException(message, throwable);
    } catch (Throwable e) {
      // do nothing
    }
  }

  /**
   * Accepts a prebuilt processor; the public constructor delegates here.
   */
  ExceptionProcessorReporter(ExceptionProcessor processor) {
    this.processor = processor;
  }

}
