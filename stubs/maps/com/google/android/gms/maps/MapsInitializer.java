/*
 * Stand-in for Google Maps (the served play-services-maps has no MapView.getMap()): only the
 * members that TrackFragment calls. It keeps the camera target and the markers it is given and
 * renders no map.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load here: answers 0, the success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
