package com.zallerio.basecode.utility;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app under Robolectric (which takes "Test" + the Application's name): the normal
 * permissions of the manifest are granted first, as installing the app grants them on a device.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
