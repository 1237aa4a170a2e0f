/*
 * Implements the default-values provider with a constructor that ignores its ValuesConfig.
 */
package app.metrica;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

class DefaultValuesStub implements DefaultValuesProvider {

  DefaultValuesStub(ValuesConfig config) {
  }

}
