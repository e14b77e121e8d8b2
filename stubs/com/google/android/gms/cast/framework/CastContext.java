/*
 * Stand-in for the Google Cast framework (a cast device can't be had here). It keeps the cast
 * state and the session of the one device that a run or test connects with connectDevice(), and
 * tells the state listeners on each change; the session's RemoteMediaClient keeps what was
 * loaded on the device.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static CastContext instance;

    private final List<CastStateListener> listeners = new ArrayList<>();
    private final SessionManager sessionManager = new SessionManager();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext() {
    }

    /**
     * Any thread works here; the SDK throws off the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public int getCastState() {
        return castState;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    /** A device appears on the network (NOT_CONNECTED) or goes away (NO_DEVICES_AVAILABLE). */
    public void setDeviceAvailable(boolean available) {
        sessionManager.endSession();
        changeState(available ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE);
    }

    /** The user picks the device: a session starts and the state becomes CONNECTED. */
    public void connectDevice() {
        sessionManager.startSession();
        changeState(CastState.CONNECTED);
    }

    private void changeState(int state) {
        castState = state;
        for (CastStateListener listener : new ArrayList<>(listeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
