/*
 * Builds the auth injection component. A builder collects a non-null AuthModule and AppComponent,
 * build checks that both were set, and the resulting component keeps only the module. Each
 * injection and each getSessionManager call asks SessionModule.provideAuthService for a service
 * from that module. injectActivity passes that service to AuthActivityInjector as the activity's
 * presenter.
 */
package com.mirotra.customer.core.auth.injection.components;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.activities.AuthActivityInjector;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;

import modules.AuthModule;
import modules.SessionModule;

import auth.session.AuthService;

import dagger.internal.Preconditions;

public final class AuthComponentImpl implements AuthComponent
{
    private final AuthModule authModule;

    public static AuthComponentBuilder newBuilder() {
        return new AuthComponentBuilder();
    }

    /**
     * Injects one AuthService obtained from the module as the activity's presenter and returns the
     * same instance, so callers can chain on it.
     */
    private AuthActivity injectSession(AuthActivity instance) {
        AuthActivityInjector.injectPresenter(instance, SessionModule.provideAuthService(authModule));
        return instance;
    }

    @Override
    public AuthService getSessionManager() {
        // Calls the provider on every request, so whether callers share one AuthService depends on
        // SessionModule, not on this component.
        return SessionModule.provideAuthService(authModule);
    }

    @Override
    public void injectActivity(AuthActivity authActivity) {
        injectSession(authActivity);
    }

    /**
     * Private, so instances come only from AuthComponentBuilder.build after its checks.
     */
    private AuthComponentImpl(AuthModule authModuleParam, AppComponent appDependenciesParam) {
        authModule = authModuleParam;
    }

    public static final class AuthComponentBuilder
    {
        private AppComponent appDependencies;
        private AuthModule authModule;

        /**
         * Preconditions.b is applied to each argument as it is set; build then checks that both were set.
         */
        public AuthComponentBuilder setAppDependencies(AppComponent appDependencies) {
            this.appDependencies = Preconditions.checkNotNull(appDependencies);
            return this;
        }

        public AuthComponentBuilder setAuthModule(AuthModule authModule) {
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        /**
         * Both setters must be called before build; the two Preconditions.a checks guard module and app
         * dependencies, module first.
         */
        public AuthComponent build() {
            // Throws when a setter was skipped. The module check runs first, so a builder missing
            // both values reports the AuthModule.
            Preconditions.checkBuilderRequirement(authModule, AuthModule.class);
            Preconditions.checkBuilderRequirement(appDependencies, AppComponent.class);
            return new AuthComponentImpl(authModule, appDependencies);
        }

        private AuthComponentBuilder() {
        }
    }
}
