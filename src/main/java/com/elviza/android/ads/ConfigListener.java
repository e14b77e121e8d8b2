/*
 * Callback interface that receives a MediationResponse through its single method.
 */
package com.elviza.android.ads;

interface ConfigListener {

    void onReceivedResponse(MediationResponse mediationResponse);

}
