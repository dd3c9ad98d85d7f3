package org.valmedex.interstitial;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Returns a last known location, or null without fine-location permission or when no provider has
 * a fix.
 */
public final class LocationUtils {
    public static Location getLastLocation(Context context) {
        if(context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider: providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Any time above Long.MIN_VALUE passes, so each non-null fix replaces the one before.
            // The result is the fix of the last provider in list order that has one, not the
            // newest fix.
            if (location != null && location.getTime() > Long.MIN_VALUE) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }
}
