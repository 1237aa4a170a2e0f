/*
 * Base for order screens; each subclass injects its dependencies from the application's component
 * right after the base onCreate runs.
 */
package com.mirotra.customer.core.order.base;

import android.os.Bundle;

import com.mirotra.customer.core.base.activities.BaseFragmentActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;

public abstract class OrderActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies(Application.getAppComponent());
    }

    /**
     * Called on each onCreate after super.onCreate, so fields injected here are still unset during
     * the superclass's creation work.
     */
    protected abstract void injectDependencies(AppComponent appComponent);
}
