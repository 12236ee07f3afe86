// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: makes marker icons.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no Context: the resource is read when the map draws the icon.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
