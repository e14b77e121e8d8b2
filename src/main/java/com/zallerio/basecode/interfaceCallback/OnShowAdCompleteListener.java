/*
 * Single-method callback interface; implementers receive one completion notification through
 * onShowAdComplete.
 */
package com.zallerio.basecode.interfaceCallback;

public interface OnShowAdCompleteListener {
    public void onShowAdComplete();
}
