/*
 * Holds one host for its lifetime, so every provideHost call, and every AuthService built from it,
 * gets that same host.
 */
package modules;

import host.AuthHost;

/**
 * Auth screen bindings: carries the host the auth screens report to, so SessionModule can build
 * the AuthService around it.
 */
public class AuthModule {
    private final AuthHost host;

    public AuthModule(AuthHost host) {
        this.host = host;
    }

    public AuthHost provideHost() {
        return host;
    }
}
