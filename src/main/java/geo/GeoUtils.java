/*
 * Tracks the device's location for the app. requestLocationUpdates registers one listener with
 * every enabled provider, and each fix goes through onLocation into lastLocation and the locations
 * subject. observeLocation and requestLocation wrap the subject so that subscribing starts the
 * updates, while getLastLocation and its aliases read lastLocation. The updatesStarted flag keeps
 * the listener from being registered twice; only a restart removes it. The static helpers build
 * Android Location values and turn MapKit points into Google LatLng.
 */
package geo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.UserLocation;
import com.yandex.mapkit.geometry.Point;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The device's location: follows the location providers once started, keeps the last location
 * (or the last one the user picked) and hands it to listeners. Also converts between the
 * location types of the app's map libraries.
 */
public class GeoUtils {
    private static final int LOCATION_PERMISSION_REQUEST = AppConstants.REQUEST_LOCATION_PERMISSION;
    /**
     * Minimum time between updates from a provider, 10 seconds, passed together with
     * MIN_DISTANCE_M.
     */
    private static final long MIN_TIME_MS = 10000;
    /**
     * Minimum movement, in metres, before a provider reports again.
     */
    private static final float MIN_DISTANCE_M = 10;

    /**
     * Replays the latest location to each new subscriber, which is how an observer gets the last
     * known one first.
     */
    private final BehaviorSubject<Location> locations = BehaviorSubject.create();
    /**
     * A weak reference, so holding this object does not keep a finished activity alive; it starts
     * empty, so get() yields null until an activity is set.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private UserLocation lastLocation;
    /**
     * Set only after a provider accepts the listener, so a call that registered nothing is tried
     * again next time.
     */
    private boolean updatesStarted;

    /**
     * Only location changes matter; provider status and enabling are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static Location toLocation(double latitude, double longitude) {
        Location location = new Location("app");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static Location createLocation(double latitude, double longitude) {
        return toLocation(latitude, longitude);
    }

    public static LatLng toLatLng(Point point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The activity that asks for the location permission when it is missing.
     */
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private void onLocation(Location location) {
        // lastLocation is set before observers hear the value, so a listener that reads
        // getLastLocation sees the new one.
        lastLocation = new UserLocation(location);
        locations.onNext(location);
    }

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts following the location providers. Without the permission, the activity asks for it
     * when askPermission is set; restart drops the updates already running and starts again.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(Activity activity, boolean restart, boolean askPermission) {
        if (activity != null) {
            setActivity(activity);
        }
        // The application context is used, so a null activity still lets updates start when the
        // permission is already granted.
        Context context = Application.getInstance();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Without permission nothing is registered and the flag stays false; a later call after
        // the grant starts the updates.
        if (!hasPermission(context)) {
            Activity current = this.activity.get();
            if (askPermission && current != null) {
                ActivityCompat.requestPermissions(current, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            }
            return;
        }
        // A restart removes the listener from every provider at once and clears the flag, so the
        // loop below registers it again.
        if (restart && updatesStarted) {
            manager.removeUpdates(locationListener);
            updatesStarted = false;
        }
        if (updatesStarted) {
            return;
        }
        // Only enabled providers are asked; with none enabled the flag stays false.
        for (String provider : manager.getProviders(true)) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                // A cached fix only seeds an empty lastLocation, so it never replaces a newer fix
                // or a location the user picked.
                if (known != null && lastLocation == null) {
                    onLocation(known);
                }
                // Callbacks arrive on the main looper, so the subject emits on the main thread.
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener, Looper.getMainLooper());
                updatesStarted = true;
            } catch (SecurityException e) {
                // A provider that needs the fine permission is skipped when only the coarse one is
                // granted.
                Logger.logException(e);
            }
        }
    }

    public void requestLocation(Activity activity, boolean restart, boolean askPermission) {
        requestLocationUpdates(activity, restart, askPermission);
    }

    public void restartLocationUpdates(Activity activity, boolean restart, boolean askPermission) {
        // Always passes true, so running updates are dropped and registered again.
        requestLocationUpdates(activity, true, askPermission);
    }

    public void startLocationUpdates(Activity activity, boolean restart, boolean askPermission) {
        requestLocationUpdates(activity, restart, askPermission);
    }

    /**
     * Every location from now on, the last known one first; the listener hears each of them.
     */
    public Observable<UserLocation> observeLocation(Activity activity, OnLocationListener listener) {
        // defer starts the updates at subscription rather than when the Observable is built, and
        // asks for the permission if it is missing.
        return Observable.defer(() -> {
            requestLocationUpdates(activity, false, true);
            return locations;
        }).doOnNext(listener::onLocation).map(UserLocation::new);
    }

    /**
     * The next location only.
     */
    public Observable<UserLocation> requestLocation(Activity activity, OnLocationListener listener) {
        // take(1) ends the stream after one value; the provider updates stay registered.
        return observeLocation(activity, listener).take(1);
    }

    public Observable<UserLocation> locate(Activity activity, OnLocationListener listener) {
        return requestLocation(activity, listener);
    }

    /**
     * The last location known, or null before any.
     */
    public UserLocation getLastLocation() {
        return lastLocation;
    }

    public UserLocation getLastKnownLocation() {
        return getLastLocation();
    }

    public UserLocation getUserLocation() {
        return getLastLocation();
    }

    public UserLocation getLocation() {
        return getLastLocation();
    }

    public String getLatitude() {
        return lastLocation != null ? String.valueOf(lastLocation.getLatitude()) : null;
    }

    public String getLongitude() {
        return lastLocation != null ? String.valueOf(lastLocation.getLongitude()) : null;
    }

    /**
     * A location the user picked counts as the last known one.
     */
    public void addLocation(UserLocation location) {
        // Picked locations without coordinates are ignored; an accepted one is not pushed to the
        // subject, so current observers do not hear it.
        if (location != null && location.hasCoordinates()) {
            lastLocation = location;
        }
    }
}
