/*
 * Static; services are not cached, so two calls give two services sharing the one host.
 */
package modules;

import auth.session.AuthService;

/**
 * Builds the AuthService of an auth screen; each call makes a new one around the module's host.
 */
public class SessionModule {

    public static AuthService provideAuthService(AuthModule module) {
        return new AuthService(module.provideHost());
    }
}
