/*
 * Declares one callback that hands a Bundle of data to a reporter.
 */
package app.metrica;

import android.os.Bundle;

public interface DataReporter {

  void reportData(Bundle data);

}
