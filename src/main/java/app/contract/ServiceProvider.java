/*
 * Contract for a supplier whose single method returns an AuthService.
 */
package app.contract;

import auth.session.AuthService;

public interface ServiceProvider {
    AuthService getResult();
}
