/*
 * Shows a Baidu map around a place passed in as the start parameter, or around the device's last
 * known fix, and keeps the user's own position drawn on it. onCreate wires the map in a set order:
 * the camera, an optional marker for the passed place, the listeners, then location tracking
 * through the shared LocationService, whose fixes arrive in onReceiveLocation. The mUserTouching
 * flag is written by the touch listener and read in onMapStatusChangeStart, so a camera move
 * started by a finger switches the view out of following mode. The button handled in onClick
 * switches it back. onDestroy undoes the registration and turns off the map's location layer.
 */
package me.welrotor.movie.view.pub.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welrotor.pub.model.bean.pub.LocationInfo;

import me.welrotor.movie.R;
import me.welrotor.movie.view.pub.component.LocationService;

public class AddressVisitorActivity extends BaseActivity implements BDLocationListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, View.OnClickListener {

    protected BaiduMap mBaiduMap;
    protected MapView mMapView;
    /**
     * True from a finger's ACTION_DOWN until its ACTION_UP or ACTION_CANCEL. Camera moves that
     * begin while it is false, such as those made by following mode, leave the location mode
     * alone.
     */
    private boolean mUserTouching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView and mBaiduMap must be set before the init steps below, since each of those
        // steps goes through mBaiduMap.
        mMapView = (MapView) findViewById(R.id.pub_map);
        mBaiduMap = mMapView.getMap();
        this.initMap();
        this.addInitLocationOverlay();
        this.addMapListener();
        this.startMyLocation();
    }

    private void addMapListener() {
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Masked actions report a second finger as POINTER_DOWN and POINTER_UP, which
                // these branches ignore, so the flag stays true until the last finger lifts.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    mUserTouching = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mUserTouching = false;
                }
            }
        });
    }

    /**
     * Sets zoom 15 on the point from getCenterPoint; when that point is null, no target is set and
     * only the zoom is applied.
     */
    protected void initMap() {
        MapStatus.Builder builder = new MapStatus.Builder();
        LatLng center = getCenterPoint();
        if (center != null) {
            builder.target(center);
        }
        builder.zoom(15.0f);
        MapStatus mMapStatus = builder.build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Animates the camera to the given point, skipping the call when the current target already
     * has exactly the same latitude and longitude; only the target is set in the new status.
     */
    protected void moveToPoint(LatLng to) {
        LatLng from = mBaiduMap.getMapStatus().target;
        if (from.latitude != to.latitude || from.longitude != to.longitude) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(to);
            MapStatus mMapStatus = builder.build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Draws one marker with the pub_map_point icon at the LocationInfo start parameter, titled
     * with its address, and onMarkerClick later shows that title; with no start parameter nothing
     * is drawn.
     */
    protected void addInitLocationOverlay() {
        LocationInfo loc = (LocationInfo) getStartParam();
        if (loc != null) {
            //定义Maker坐标点
            LatLng point = new LatLng(loc.getDoubleLat(), loc.getDoubleLng());
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.pub_map_point);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap)
                    .title(loc.getAddr());

            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Prefers the passed place, then the last fix held by LocationService; for example, no start
     * parameter and no fix yet gives null.
     */
    protected LatLng getCenterPoint() {
        LocationInfo loc = (LocationInfo) getStartParam();
        LatLng cenpt;
        if (loc != null) {
            cenpt = new LatLng(loc.getDoubleLat(), loc.getDoubleLng());
        } else {
            BDLocation lastLoc = LocationService.getInstance().getLastLocation();
            cenpt = lastLoc != null ? new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude()) : null;
        }
        return cenpt;
    }

    private void startMyLocation() {
        // With no passed place the map follows the user; with one it stays in NORMAL, so the first
        // fix does not pull the camera off the marked place.
        LocationMode mode = getStartParam() == null ? LocationMode.FOLLOWING : LocationMode.NORMAL;
        // Direction drawing is on and no custom icon is given.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode, true, null));
        mBaiduMap.setMyLocationEnabled(true);
        LocationService.getInstance().registerLocationListener(this);
        // onDestroy sets this scan span to -1 again.
        LocationService.getInstance().setScanSpan(5000);
        findViewById(R.id.pub_map_my_location).setOnClickListener(this);
    }

    /**
     * Following resumes until the next user camera move, which onMapStatusChangeStart turns back into
     * NORMAL.
     */
    public void toMyLocation() {
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.FOLLOWING, true, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_map_visitor;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // mMapView is null once onDestroy has run, so any fix that arrives after that is dropped.
        if (location != null && mMapView != null) {
            // Accuracy radius and coordinates come from the fix, while the direction is the fixed
            // value 100 rather than anything read from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the map is destroyed and mMapView is cleared, undoing the steps of
        // startMyLocation.
        LocationService.getInstance().unRegisterLocationListener(this);
        LocationService.getInstance().setScanSpan(-1);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }


    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        // A camera move made by the user's touch, such as a pan, stops following so the next fix
        // does not pull the map back.
        if (mUserTouching) {
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, true, null));
        }
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    /**
     * Shows the POI's name as a toast and returns false in every case.
     */
    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        if (poi != null) {
            showToastShort(poi.getName());
        }
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showToastShort(marker.getTitle());
        return true;
    }

    @Override
    public void onClick(View v) {
        // In the shown code, the my-location button is the only view given this listener, in
        // startMyLocation.
        switch (v.getId()) {
            case R.id.pub_map_my_location:
                this.toMyLocation();
                break;
            default:
                break;
        }
    }

}
