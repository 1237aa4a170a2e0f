package app.metrica;

/**
 * A reporter that hands data on to the metrics service; DataSenderReporter is one.
 */
public interface Reporter {

}
