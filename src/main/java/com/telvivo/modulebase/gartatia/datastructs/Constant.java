package com.telvivo.modulebase.gartatia.datastructs;

import android.os.Environment;

public class Constant {

    /**
     * The app's own cache folder on external storage; settings measures and clears it.
     */
    public static final String SZTW_CACHE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/gartatia/cache";
}
