// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps, not served by any
// registry this build reaches). It only carries the target and/or zoom a GoogleMap stand-in applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    // null means "keep the current value"
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
