/*
 * Stand-in for Google Maps (the served play-services-maps has no MapView.getMap()): only the
 * members that TrackFragment calls. It keeps the camera target and the markers it is given and
 * renders no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    public void onResume() {
    }

    /** Releases the map: its markers go with it. */
    public void onDestroy() {
        map.clear();
    }

    public GoogleMap getMap() {
        return map;
    }
}
