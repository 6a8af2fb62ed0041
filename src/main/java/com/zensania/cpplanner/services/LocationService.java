package com.zensania.cpplanner.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Keeps the device's latest location in statics for the punch screens. They stay null until the
 * first fix; the two Strings are the coordinates of currentLocation. Updates need a location
 * permission; without it the statics keep whatever they had.
 */
public class LocationService extends Service {

    public static Location currentLocation;
    public static String currentLocationLatitude, currentLocationLongitude;

    LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setCurrentLocation(location);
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

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Registers on every start, so starting the service again after the permission is granted
     * begins the updates. Registering the same listener again replaces the earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationManager != null && hasLocationPermission()) {
            requestLocationUpdates();
        }
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    void requestLocationUpdates() {
        Location lastKnownLocation = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, 5000, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                lastKnownLocation = location;
            }
        }
        // The newest stored fix stands in until the first update arrives.
        if (currentLocation == null && lastKnownLocation != null) {
            setCurrentLocation(lastKnownLocation);
        }
    }

    boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    static void setCurrentLocation(Location location) {
        currentLocation = location;
        currentLocationLatitude = "" + location.getLatitude();
        currentLocationLongitude = "" + location.getLongitude();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
