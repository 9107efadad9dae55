// Stand-in for Google Play services' ConnectionResult. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
