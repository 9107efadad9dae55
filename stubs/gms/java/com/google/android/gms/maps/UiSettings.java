// Stand-in for Google Play services' UiSettings. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

/**
 * The stand-in map shows no compass and takes no gestures, so the settings
 * change nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
