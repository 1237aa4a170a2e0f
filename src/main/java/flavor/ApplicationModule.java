package flavor;

import com.mirotra.customer.core.common.application.dependencies.AppModule;

/**
 * The bindings of this flavor of the app; it keeps the default ones of AppModule.
 */
public class ApplicationModule extends AppModule {
}
