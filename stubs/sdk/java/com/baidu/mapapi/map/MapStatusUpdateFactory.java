// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: makes map status
// changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /**
     * Changes the zoom level by the given amount, relative to the current one.
     */
    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(null, amount);
    }

    /**
     * Moves the map's centre to the point.
     */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, 0);
    }
}
