package com.zallerio.basecode.utility;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.lang.reflect.Field;

/**
 * The app under Robolectric (which takes "Test" + the Application's name): the normal
 * permissions of the manifest are granted first, as installing the app grants them on a device,
 * and each test starts as a new process would, without the billing singleton of an earlier one.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            // This runs before super.onCreate(), so nothing there sees an earlier test's instance.
            // If the field is renamed, the run fails here instead of sharing state between tests.
            Field instance = InAppPurchaseClass.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
