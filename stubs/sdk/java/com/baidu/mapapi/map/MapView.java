// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map view, a
// plain View (inflatable from XML) holding its BaiduMap model. It draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The lifecycle calls pause and resume the rendering of the real SDK; there is none here.
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Releases the map's overlays and location layer.
     */
    public void onDestroy() {
        map.clear();
        map.setMyLocationData(null);
        map.setMyLocationEnabled(false);
    }
}
