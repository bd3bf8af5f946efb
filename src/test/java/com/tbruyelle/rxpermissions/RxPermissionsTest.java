package com.tbruyelle.rxpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

    @Test
    public void asksForMissingPermissionsThenEmitsWhetherAllAreGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};

        RxPermissions.getInstance(activity).request(perms).subscribe(results::add);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(perms), Arrays.asList(asked.requestedPermissions));
        assertEquals(0, results.size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, perms, new int[]{0, -1});
        assertEquals(Arrays.asList(false), results);

        shadowOf(activity.getApplication()).grantPermissions(perms);
        RxPermissions.getInstance(activity).request(perms).subscribe(results::add);
        assertEquals(Arrays.asList(false, true), results);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
