/*
 * Stand-in for Google Maps (the served play-services-maps has no MapView.getMap()): only the
 * members that TrackFragment calls. It keeps the camera target and the markers it is given and
 * renders no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
