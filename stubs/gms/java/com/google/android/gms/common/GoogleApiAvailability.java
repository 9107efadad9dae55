// Stand-in for Google Play services' GoogleApiAvailability. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in is always present, so the services count as available.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        // The real method returns an error code when the services app is missing or outdated.
        return ConnectionResult.SUCCESS;
    }
}
