/*
 * Tests the small helpers against Robolectric's platform shadows: background drawable ids,
 * orientation flipping, stream reading, network state and last known location.
 */
package org.valmedex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void backgroundIdsAreTheBackgroundFieldsOnly() throws Exception {
        List<Integer> expected = new ArrayList<>();
        // The expected ids are every Resources.Drawable field whose name starts with background_,
        // read by reflection.
        for (Field field : Resources.Drawable.class.getDeclaredFields()) {
            if (field.getName().startsWith("background_")) {
                expected.add(field.getInt(null));
            }
        }
        ArrayList ids = BackgroundResources.getBackgroundIds();
        // All 20 are there and nothing else. A field with background only in the middle of its
        // name is not taken.
        assertEquals(20, ids.size());
        assertTrue(ids.containsAll(expected) && expected.size() == 20);
        assertFalse(ids.contains(Resources.Drawable.abc_cab_background_top_material));
    }

    @Test
    public void flipGivesPortOnlyForLand() {
        assertEquals(Orientation.PORT, Orientation.flip(Orientation.LAND));
        assertEquals(Orientation.LAND, Orientation.flip(Orientation.PORT));
        // Only LAND flips to PORT; BOTH and even null flip to LAND.
        assertEquals(Orientation.LAND, Orientation.flip(Orientation.BOTH));
        assertEquals(Orientation.LAND, Orientation.flip(null));
    }

    @Test
    public void streamIsReadAsUtf8WithLinesJoined() {
        byte[] text = "grüße\nau revoir\r\nfin".getBytes(StandardCharsets.UTF_8);
        // The bytes are decoded as UTF-8, and both \n and \r\n are dropped with nothing put in
        // their place.
        assertEquals("grüßeau revoirfin", StreamReader.readStreamToString(new ByteArrayInputStream(text)));
    }

    @Test
    public void networkStateFollowsTheConnectivityManager() {
        Activity activity = TestSupport.host(null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        // No active network means offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(activity));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable(activity));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // getConnectionState answers true for a connected Wi-Fi network.
        assertEquals(Boolean.TRUE, NetworkUtils.getConnectionState(activity));
        // No Wi-Fi hardware: wifi unknown.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertNull(NetworkUtils.getConnectionState(activity));

        // Without the permission: online, wifi unknown.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(NetworkUtils.isNetworkAvailable(activity));
        assertNull(NetworkUtils.getConnectionState(activity));
    }

    @Test
    public void lastLocationNeedsThePermissionAndTakesTheLastProvidersFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a location permission, the answer is null.
        assertNull(LocationUtils.getLastLocation(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        Location last = null;
        // The first two providers get fixes with the same time, and the fix from the later
        // provider is the one returned.
        for (String provider : providers.subList(0, 2)) {
            last = new Location(provider);
            last.setTime(1000);
            shadowOf(manager).setLastKnownLocation(provider, last);
        }
        assertSame(last, LocationUtils.getLastLocation(app));
    }
}
