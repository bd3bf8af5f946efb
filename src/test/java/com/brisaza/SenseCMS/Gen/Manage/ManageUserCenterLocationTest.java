/*
 * Exercises the location switch of ManageUserCenterFragment. It checks that each switch state is
 * written to the server, that GPS updates start and stop with it, and that a GPS fix arrives in
 * cms.data as a position row for manager 1. The fix is built before the fragment opens, the test
 * clock is moved past the interval noted at the advance, and OpenLocation is set to 1 so the
 * fragment opens with location on. The switch shows its state through its tag ("on" or "off") and
 * its drawable, and the test polls the tag before checking the drawable. The finally block
 * destroys the fragment's AMap client and trims the position list back to its length before the
 * test.
 */
package com.brisaza.SenseCMS.Gen.Manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.brisaza.SenseCMS.AppTestBase;
import com.brisaza.SenseCMS.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The location switch in a class of its own: the AMap client's threads outlive the test. */
public class ManageUserCenterLocationTest extends AppTestBase {

    @Test
    public void switchStoredOnServerAndFixesUploaded() throws Exception {
        loggedIn("editor");
        JsonObject editor = cms.data.getAsJsonArray("manage_users").get(0).getAsJsonObject();
        // positions is the row count before the test, with 0 when the array is absent. New rows
        // start at that index, and the cleanup trims back to it.
        int positions = cms.data.has("manage_user_positions") ? cms.data.getAsJsonArray("manage_user_positions").size() : 0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setAltitude(12); // 高度、速度、方向全为 0 且卫星数为 0 的 GPS 位置被高德当作模拟位置
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // The "satellites" extra carries the fix's satellite count, which together with the
        // altitude above keeps the fix from looking simulated.
        extras.putInt("satellites", 6);
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(301)); // 过了 300 秒的定位间隔才交出第一个位置
        // Set before open(), so the fragment reads the switch as on from the server when it
        // starts.
        editor.addProperty("OpenLocation", 1);
        ManageUserCenterFragment f = null;
        try {
            f = ManageUserCenterFragmentTest.open();
            Activity gen = f.base_context;
            ImageView iv = f.rootView.findViewById(R.id.iv_location_switch);
            waitFor(() -> "on".equals(iv.getTag()));
            assertEquals(R.drawable.base_switch_btn_on, shadowOf(iv.getDrawable()).getCreatedFromResId());
            // A GPS listener registered on the LocationManager shows that the location client
            // actually began updates.
            waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

            iv.performClick();
            waitFor(() -> "off".equals(iv.getTag()));
            // Switching off writes 0 to the server before the drawable changes. The listener check
            // afterwards shows the updates stopped.
            assertEquals(0, editor.get("OpenLocation").getAsInt());
            assertEquals(R.drawable.base_switch_btn_off, shadowOf(iv.getDrawable()).getCreatedFromResId());
            waitFor(() -> shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

            // 没有定位权限时先申请，服务器上不变；允许后打开定位
            iv.performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(gen).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, ask.requestedPermissions[0]);
            // Both coarse and fine location are granted, though only the coarse one is checked as
            // the first permission requested.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            // Robolectric does not answer permission requests, so the granted result is delivered
            // by hand. Only then is the switch turned on and 1 stored.
            gen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor(() -> "on".equals(iv.getTag()));
            assertEquals(1, editor.get("OpenLocation").getAsInt());
            waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
            // simulateLocation hands the fix to the GPS listeners registered above.
            shadowOf(lm).simulateLocation(fix);
            // Polls until a row past the old count exists. The array may not exist at all until
            // the first upload.
            waitFor(() -> cms.data.has("manage_user_positions") && cms.data.getAsJsonArray("manage_user_positions").size() > positions);
            // The first row added by this test sits at index positions.
            JsonObject position = cms.data.getAsJsonArray("manage_user_positions").get(positions).getAsJsonObject();
            assertEquals(1, position.get("ManageUserId").getAsInt());
            assertEquals(120.15, position.get("Longitude").getAsDouble(), 0.01); // 高德把 GPS 坐标换算到国内坐标系
            assertEquals(30.27, position.get("Latitude").getAsDouble(), 0.01);
        } finally {
            // Destroying the client stops its threads, which otherwise keep running after the
            // test. The field is private, so it is read by reflection.
            if (f != null) {
                ((AMapLocationClient) ReflectionHelpers.getField(f, "mLocationClient")).onDestroy();
            }
            editor.addProperty("OpenLocation", 0);
            JsonArray added = cms.data.getAsJsonArray("manage_user_positions");
            // Removing at index positions again and again drops every added row. For example, with
            // 5 rows and positions 3, rows 3 and 4 go.
            while (added != null && added.size() > positions) {
                added.remove(positions);
            }
        }
    }
}
