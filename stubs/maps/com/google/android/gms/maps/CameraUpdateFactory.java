/*
 * Stand-in for Google Maps (the served play-services-maps has no MapView.getMap()): only the
 * members that TrackFragment calls. It keeps the camera target and the markers it is given and
 * renders no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
