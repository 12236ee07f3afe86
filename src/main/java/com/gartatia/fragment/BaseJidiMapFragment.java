/*
 * Shows a map of bases near the user. loadData zooms the map, enables the my-location layer and
 * starts a location client with GPS, bd09ll coordinates and address info. The first fix handled by
 * MyLocationListenner sets the location data, requests the base list for those coordinates,
 * recenters the map and stops the client. responseData draws one marker per base with its id in
 * the marker's extra bundle, and tapping a marker opens that base's detail screen. The lifecycle
 * callbacks forward to the MapView and release the location client.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gartatia.R;
import com.gartatia.activity.BaseJidiDetailActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.fragment.appointer.BaseJidiMapAppointer;
import com.gartatia.model.AppFindBaseListBean;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

/**
 * <p><pre><b>基地地图页面</b></pre></p>
 */
public class BaseJidiMapFragment extends BaseFragment {
    /**
     * Passed to zoomBy, so it is a change of 3 levels from the current zoom, not an absolute
     * level.
     */
    private static final float MAP_ZOOM = 3;
    private BaiduMap mBaiduMap;

    private BaseJidiMapAppointer appointer = new BaseJidiMapAppointer(this);
    private MapStatusUpdate mapStatusUpdate;

    private TextView tv_info;
    private MapView mMapView;
    private String mTarget;
    private int base_id;
    private double mLongitude;
    private double mLatitude;
    /**
     * Loaded when the fragment is constructed and recycled in onDestroyView; the markers in
     * responseData load their own descriptors.
     */
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_basejid_map_location);

    public static BaseJidiMapFragment newInstance() {
        BaseJidiMapFragment fragment = new BaseJidiMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, as it is with the empty bundle from
            // newInstance.
            base_id = bundle.getInt("base_id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mMapView.onDestroy();
        // A null map view makes the listener ignore any fix delivered after teardown.
        mMapView = null;
        bdA.recycle();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_basejidi_map, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        tv_info = Views.find(rootView, R.id.tv_info);
        tv_info.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadData() {
        // The map is fetched again from mMapView, the same call initView makes.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        updateMapZoom(MAP_ZOOM);
        // 开启定位
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        // open gps
        option.setOpenGps(true);
        // 将定位到的坐标返回进行二次处理
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔，ms,如果设置为0，则代表单次定位，即仅定位一次
        option.setScanSpan(1000);
        // 设置定位结果包含地址信息
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the id that responseData stored in the marker's extra bundle; the listener
                // returns false.
                int id = marker.getExtraInfo().getInt("id");
                BaseJidiDetailActivity.beginActivity(getContext(), id + "");
                return false;
            }
        });
    }

    /**
     * 显示地图上的marker
     *
     * @param datas
     */
    public void responseData(List<AppFindBaseListBean> datas) {
        // A null or empty list returns early, leaving earlier markers and the tv_info text as they
        // were.
        if (datas != null) {
            if (datas.size() == 0) {
                return;
            }
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText("目前" + datas.size() + "个基地的活动可以报名");
            // Clears earlier overlays so a repeated response does not stack duplicate markers.
            mBaiduMap.clear();
            LatLng latLng;
            for (AppFindBaseListBean bean : datas) {
                // lat and lng come as strings; a non-numeric value makes parseDouble throw
                // NumberFormatException and ends the loop. LatLng takes latitude first.
                latLng = new LatLng(Double.parseDouble(bean.lat),
                        Double.parseDouble(bean.lng));
                MarkerOptions mo = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_basejid_map_location))
                        .zIndex(9).draggable(true);
                mo.animateType(MarkerOptions.MarkerAnimateType.none);
                Marker mMarker = (Marker) mBaiduMap.addOverlay(mo);
                Bundle bundle = new Bundle();
                bundle.putInt("id", bean.id);
                mMarker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * 修改地图缩放比例
     *
     * @param zoom
     */
    private void updateMapZoom(float zoom) {
        // Records the update in mapStatusUpdate and animates the map to it; updateMapStatus does
        // the same for recentering.
        mapStatusUpdate = MapStatusUpdateFactory.zoomBy(zoom);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 修改地图位置
     *
     * @param ll 位置
     */
    private void updateMapStatus(LatLng ll) {
        mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void showUnLoginSnackbar() {
        View rootView = getActivity().getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content);
        View parentView = ((ViewGroup) rootView).getChildAt(0);
        Snackbar snackbar = Snackbar.make(parentView, "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy comes from the fix's radius, while the heading is always the fixed value
            // 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The base list is requested with longitude first, both sent as strings.
            appointer.app_findBaseList(location.getLongitude()+"", location.getLatitude()+"");
            LatLng currLatLan = new LatLng(location.getLatitude(),
                    location.getLongitude());
            updateMapStatus(currLatLan);
            // Stopping here makes the 1000 ms scan span yield one handled fix per loadData call.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
