/*
 * Base for the app's view models: keeps the SavedStateHandle for subclasses and logs creation and
 * clearing under each subclass's tag.
 */
package com.mirotra.customer.core.base.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.common.helpers.Logger;

public abstract class BaseViewModel extends AndroidViewModel {

    protected final SavedStateHandle savedState;

    public BaseViewModel(Application application, SavedStateHandle savedState) {
        super(application);
        this.savedState = savedState;

        // getLogTag runs here, before subclass fields are set, so an implementation should return
        // a constant.
        Logger.infoWithTag(getLogTag(), "init");
    }

    protected abstract String getLogTag();

    /**
     * The cast throws ClassCastException if the running Application is some other class.
     */
    protected com.mirotra.customer.core.common.application.Application getCustomerApplication() {
        return (com.mirotra.customer.core.common.application.Application) getApplication();
    }

    @Override
    protected void onCleared() {
        Logger.infoWithTag(getLogTag(), "onCleared");
        super.onCleared();
    }
}
