// Stand-in for RxPermissions for RxJava 1 (com.tbruyelle.rxpermissions:rxpermissions), which no registry serves here.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * Asks for runtime permissions as an Observable: it emits true when all of them are granted,
 * false when any is refused, then completes. Permissions not yet granted are asked for through
 * the activity's result registry when the Observable is subscribed to.
 */
public class RxPermissions {

    private static final AtomicInteger requests = new AtomicInteger();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(subscriber -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= isGranted(permission);
            }
            // With permissions missing and no ComponentActivity, false is emitted without asking
            // the user, unlike RxPermissions, which asks.
            if (granted || !(activity instanceof ComponentActivity)) {
                subscriber.onNext(granted);
                subscriber.onCompleted();
                return;
            }
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "rxpermissions#" + requests.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> results) -> {
                        launcher[0].unregister();
                        boolean all = !results.isEmpty();
                        for (String permission : permissions) {
                            all &= Boolean.TRUE.equals(results.get(permission)) || isGranted(permission);
                        }
                        subscriber.onNext(all);
                        subscriber.onCompleted();
                    });
            launcher[0].launch(permissions);
        });
    }
}
