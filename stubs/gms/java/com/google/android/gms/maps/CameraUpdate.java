// Stand-in for Google Play services' CameraUpdate. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

/**
 * A change of the camera, computed from the current position when applied.
 */
public final class CameraUpdate {

    final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) {
        this.change = change;
    }
}
