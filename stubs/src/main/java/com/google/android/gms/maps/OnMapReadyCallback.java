// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps, not served by any
// registry this build reaches). Only what the project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
