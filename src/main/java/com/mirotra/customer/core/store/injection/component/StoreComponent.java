/*
 * Declares the two injection entry points for the store menu screen: one for a menu fragment and
 * one for the store menu activity.
 */
package com.mirotra.customer.core.store.injection.component;

import injection.ComponentAnnotation;

import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;

@ComponentAnnotation
public interface StoreComponent {

    void injectFragment(MenuHolderFragment fragment);
    void injectActivity(StoreMenuActivity activity);

}
