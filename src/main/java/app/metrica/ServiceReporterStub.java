/*
 * Implements the service-reporter interface with a constructor that ignores its context.
 */
package app.metrica;

import com.yandex.metrica.rtm.client.IServiceReporter;

public class ServiceReporterStub implements IServiceReporter {

  public ServiceReporterStub(ReporterContext context) {
  }

}
