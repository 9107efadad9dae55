/*
 * Callback contract for receiving each new Android Location fix.
 */
package hu.obritor.tera.control.position;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);

}
