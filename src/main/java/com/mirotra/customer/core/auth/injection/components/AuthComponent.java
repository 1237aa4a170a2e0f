/*
 * Declares an injection component that fills an AuthActivity's dependencies and hands out the
 * AuthService.
 */
package com.mirotra.customer.core.auth.injection.components;

import com.mirotra.customer.core.auth.activities.AuthActivity;

import auth.session.AuthService;

import injection.ComponentAnnotation;

@ComponentAnnotation
public interface AuthComponent {
    void injectActivity(AuthActivity activity);
    AuthService getSessionManager();
}
