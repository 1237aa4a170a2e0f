/*
 * Implements the crash-directory provider with a constructor that ignores its config.
 */
package app.metrica;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class CrashesDirectoryStub implements CrashesDirectoryProvider {

  public CrashesDirectoryStub(ReporterConfig config) {
  }

}
