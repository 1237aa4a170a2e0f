package app.metrica;

/**
 * What a DataSenderReporter is created in, given to its ServiceReporterStub.
 */
public interface ReporterContext {

}
