/*
 * Shows a Baidu map with one marker at a given point, and a label above it. The coordinates and
 * the label come from the arguments. The MapView's lifecycle is forwarded from the fragment's
 * onResume, onPause and onDestroyView. The marker bitmap created in onCreateView is kept in a
 * field so that onDestroyView can recycle it.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.telvivo.modulebase.gartatia.R;

/**
 * 地图地址：在地图上标出一个地点
 * <p>
 * Arguments: double "location_latitude", double "location_longitude" and the place's name
 * "map_target", shown above the map.
 */
public class MapFragment extends Fragment {
    private MapView mMapView;
    private BitmapDescriptor mIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        TextView tv_target = (TextView) rootView.findViewById(R.id.tv_target);

        // With no arguments, the point stays at latitude 0, longitude 0 and the label is hidden.
        // Bundle.getDouble also returns 0.0 for a missing key.
        double latitude = 0;
        double longitude = 0;
        String target = null;
        Bundle args = getArguments();
        if (args != null) {
            latitude = args.getDouble("location_latitude");
            longitude = args.getDouble("location_longitude");
            target = args.getString("map_target");
        }
        // TextUtils.isEmpty covers both null and "", and either one hides the label.
        if (TextUtils.isEmpty(target)) {
            tv_target.setVisibility(View.GONE);
        } else {
            tv_target.setText(target);
        }

        LatLng point = new LatLng(latitude, longitude);
        // Kept in a field so that onDestroyView can recycle the same descriptor the marker uses.
        mIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_basejid_map_location);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(mIcon));
        // Moves the camera so that the marker's point is the map's centre.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed first, so the icon is recycled only after no view draws it, and
        // both happen before the base class's onDestroyView.
        mMapView.onDestroy();
        mIcon.recycle();
        super.onDestroyView();
    }
}
