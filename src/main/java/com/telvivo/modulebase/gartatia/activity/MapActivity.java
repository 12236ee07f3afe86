/*
 * Opens a map screen from latitude, longitude and target strings: beginActivity packs them as
 * intent extras, then onCreate sets the layout and init converts them into arguments for a
 * MapFragment placed in fragmentContainer.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.fragment.MapFragment;
import com.telvivo.modulebase.common.base.BaseActivity2;

/**
 * 地图地址
 */

public class MapActivity extends BaseActivity2 {
    private static final String TAG = "MapActivity";

    /**
     * The extra keys here must match the ones init reads back, and all three are strings, so
     * callers pass coordinates as text such as "39.9".
     */
    public static void beginActivity(Context context, String latitude, String longitude, String target) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("location_latitude", latitude);
        intent.putExtra("location_longitude", longitude);
        intent.putExtra("map_target", target);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pure);
        init();
    }

    private void init() {
        String target = "";
        String latitude = null;
        String longitude = null;

        Intent intent = getIntent();
        if (intent != null) {
            // target is null if the intent lacks map_target, and stays empty only when there is no
            // intent at all.
            target = intent.getStringExtra("map_target");
        }

        // An empty or absent coordinate leaves the value null, which becomes 0 below.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("location_latitude"))) {
            latitude = intent.getStringExtra("location_latitude");
        }

        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("location_longitude"))) {
            longitude = intent.getStringExtra("location_longitude");
        }

        // "31.2" gives 31.2 and a missing value gives 0.0, while non-numeric text such as "abc"
        // makes Double.valueOf throw NumberFormatException.
        double lat = latitude != null ? Double.valueOf(latitude) : 0;
        double longi = longitude != null ? Double.valueOf(longitude) : 0;
        // The fragment is built on every create, even when a restored one is kept and this one
        // goes unused.
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("location_latitude", lat);
        bundle.putDouble("location_longitude", longi);
        bundle.putString("map_target", target);
        mapFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment is added only when the container holds none, so a restored one is kept.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, mapFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
