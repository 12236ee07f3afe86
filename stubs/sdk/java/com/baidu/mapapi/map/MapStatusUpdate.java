// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a change of the map
// status (a new centre or a zoom step), made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
