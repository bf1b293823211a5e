// Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps, not served by any
// registry this build reaches). Only what the project calls; there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
    }
}
