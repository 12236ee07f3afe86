// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
        this.draggable = draggable;
    }
}
