package com.zallerio.basecode.interfaceCallback;

/**
 * Told when the user asks to allow the location permission.
 */
public interface AllowLocationPermission {
    /**
     * Takes no arguments; the implementer decides how to ask.
     */
    void allowPermission();
}
