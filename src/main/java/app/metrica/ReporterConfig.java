package app.metrica;

/**
 * The settings of a reporter, given to CrashesDirectoryStub by EventReporter and
 * ExceptionProcessorReporter.
 */
public interface ReporterConfig {

}
