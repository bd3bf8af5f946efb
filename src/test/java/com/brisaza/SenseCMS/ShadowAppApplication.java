package com.brisaza.SenseCMS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric ends every test with Application.onTerminate(), which in this app calls
 * System.exit(0) and would end the test JVM; under the test host the process goes on instead.
 */
@Implements(AppApplication.class)
public class ShadowAppApplication extends org.robolectric.shadows.ShadowApplication {

    @Implementation
    protected void onTerminate() {
    }
}
