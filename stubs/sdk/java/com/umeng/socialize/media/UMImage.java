// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a picture to
// share, given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
