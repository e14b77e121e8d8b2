package com.elviza.android.ads;

/**
 * The outcome of the SDK's init.
 */
interface InitCallback {
    void onSuccess();

    /**
     * Gets a message saying why init failed.
     */
    void onError(String error);
}
