/*
 * Stand-in for the Cast framework's SessionManager (see CastContext): holds the current session.
 */
package com.google.android.gms.cast.framework;

public class SessionManager {

    private CastSession currentCastSession;

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    void startSession() {
        currentCastSession = new CastSession();
    }

    void endSession() {
        currentCastSession = null;
    }
}
