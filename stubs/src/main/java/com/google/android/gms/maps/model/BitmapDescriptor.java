// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps, not served by
// any registry this build reaches). It only remembers the drawable resource it was made from
// (getResourceId is stand-in only).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
