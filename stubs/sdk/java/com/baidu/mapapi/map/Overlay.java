// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: something shown on
// the map, carrying the caller's extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
