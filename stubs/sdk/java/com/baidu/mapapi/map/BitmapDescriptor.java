// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marker icon.
// It only names a drawable resource, so it can be made before any Context exists (the code makes
// one in a field initializer). With no map rendering, nothing reads the picture.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Releases the icon; afterwards it names no resource.
     */
    public void recycle() {
        resourceId = 0;
    }
}
