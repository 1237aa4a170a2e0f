/*
 * Guards named operations against running twice at once by keeping a set of names that are
 * currently in progress. beginOperation throws and tryBeginOperation shows a toast when a name is
 * already marked; otherwise both mark the name. Nothing here clears a name except markDone, so the
 * caller must call it when the operation ends. runAsync wraps beginOperation in a Single, so the
 * check runs on subscription.
 */
package com.mirotra.customer.core.common.misc;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

import java.util.HashSet;

public class ActionTracker {
    private final HashSet<String> inProgress = new HashSet<>();

    /**
     * Runs the re-entry check and returns an empty string as the Single's value; if the name is
     * already in progress, the thrown exception becomes the Single's error.
     */
    private Object guardedCall(final String name) throws Exception {
        this.beginOperation(name);
        return StringUtils.EMPTY;
    }

    public void markInProgress(String name) {
        this.inProgress.add(name);
    }

    public boolean isInProgress(String name) {
        return this.inProgress.contains(name);
    }

    public void markDone(String name) {
        this.inProgress.remove(name);
    }

    public void beginOperation(String name) {
        if (isInProgress(name)) {
            throw new RuntimeException(AppUtils.getString(R.string.operation_in_progress));
        } else {
            markInProgress(name);
        }
    }

    public Single runAsync(final String name) {
        // fromCallable defers the check until subscription, so creating the Single marks nothing
        // by itself.
        return Single.fromCallable(() -> ActionTracker.this.guardedCall(name));
    }

    /**
     * Variant that does not throw: it shows a toast on the current activity and returns false if
     * the name is busy, and otherwise marks the name and returns true.
     */
    public boolean tryBeginOperation(String name) {
        if (isInProgress(name)) {
            ToastUtils.showShortMessage(Application.getInstance().getCurrentActivity(), R.string.operation_in_progress);
            return false;
        }
        markInProgress(name);
        return true;
    }
}
