package app.metrica;

/**
 * The default values of a reporter, given to DefaultValuesStub by EventReporter.
 */
public interface ValuesConfig {

}
