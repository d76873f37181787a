/*
 * Plans a route from the device's current location to a store address passed in the arguments, in
 * four travel modes picked by tabs, and can hand the destination to an external map app.
 * handleArguments reads the store, initViews binds views, creates the RouteSearch with this
 * activity as its listener and asks for location permission, and prepareContext builds the tabs
 * and sets endPoint. When a location fix arrives, locateStart stores startPoint and the city,
 * draws markers and asks for a driving route. Each tab selection calls searchRoute with the tab
 * position, and the matching on…RouteSearched callback either draws the first path on the map or
 * fills the bus list.
 */
package com.zallefen.wst.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.LocationData;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.MapChooseDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.route.BusRouteAdapter;
import com.zallefen.wst.route.DriveRouteOverlay;
import com.zallefen.wst.route.RideRouteOverlay;
import com.zallefen.wst.route.RouteFormatter;
import com.zallefen.wst.route.WalkRouteOverlay;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.LocationHelper;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */
public class StoreMapActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    private ImageView backButton;
    private TextView destinationView;
    private XTabLayout tabLayout;
    private TextView otherMapButton;
    private MapView mapView;
    private AMap aMap;

    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    private StoreAddressBean storeAddress;

    /**
     * External map app packages, whose index matters: widgetClick maps index 0, 1 and 2 to display
     * labels, and openAmapMap, openQqMap and openBaiduMap each pass a fixed index to
     * Intent.setPackage.
     */
    private String[] mapPackageNames = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
    private MapChooseDialog choiceDialog;

    /**
     * Tab titles, whose order must match RoutType because a tab's position is passed straight to
     * searchRoute as the mode (0 drive, 1 bus, 2 ride, 3 walk), and setupTabs shows the route list
     * only for position 1.
     */
    private String[] travelModeNames = {"驾车", "公交", "骑行", "步行"};
    private RecyclerView routeListView;
    private TextView distanceView;
    private TextView timeView;
    private TabHolder tabHolder;
    private View emptyView;
    private BusRouteAdapter routeAdapter;
    /**
     * City for the bus query: a fixed default until locateStart replaces it with the located city.
     */
    private String cityName = "北京";

    /**
     * Last successful result per mode; busRouteResult is also handed to the bus detail screen, so
     * bus paths can only be opened after a bus search has succeeded.
     */
    private DriveRouteResult driveRouteResult;
    private BusRouteResult busRouteResult;
    private RideRouteResult rideRouteResult;
    private WalkRouteResult walkRouteResult;

    /**
     * 路线类型
     */
    public enum RoutType {
        /**
         * Ordinals are the contract between tab positions and searchRoute's method argument, so
         * reordering these constants changes which query each tab sends.
         */
        DRIVE, BUS, RIDE, WALK
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_map;
    }

    @Override
    public void handleArguments(Bundle intent) {
        if (intent != null) {
            // Without "extra_address", storeAddress stays null, endPoint is never set, and every
            // searchRoute call stops at the no-end-point toast.
            storeAddress = (StoreAddressBean) intent.getSerializable("extra_address");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {

        StatusBarUtils.setStatusBarDarkMode(this, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        backButton = findView(R.id.ivBack);
        destinationView = findView(R.id.tvDestination);
        tabLayout = findView(R.id.tabLayout);
        mapView = findView(R.id.mapView);
        routeListView = findView(R.id.recyclerView);
        distanceView = findView(R.id.tvDistance);
        timeView = findView(R.id.tvTime);
        otherMapButton = findView(R.id.tvBtnOther);
        
        // 列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        routeListView.setLayoutManager(manager);
        routeAdapter = new BusRouteAdapter(this);
        routeListView.setAdapter(routeAdapter.getAdapter());
        // Inflated with the list as layout parent but not attached, then given to the adapter,
        // which shows it when there are no bus paths.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, routeListView, false);
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.mipmap.empty_map_bus);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getString(R.string.empty_map_bus));
        routeAdapter.setEmptyView(emptyView);

        // MapView must receive onCreate with the saved state before getMap; the lifecycle
        // overrides below forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);
        // Guard so the route search and the permission request are set up only while no map has
        // been obtained for this instance.
        if (aMap == null) {
            aMap = mapView.getMap();

            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);

            // 定位
            requestLocationPermission();
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Runtime permission dialogs exist only from Android 6; below that, location permissions
        // are granted at install and locating starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}
                    , new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            locateStart();//同意了与的权限
                        }

                        @Override
                        public void onNeverAskAgain(List<String> deniedPermissions) {
                            // The system prompt will not appear again, so this dialog offers the
                            // app settings page; the cancel button only dismisses, leaving the
                            // screen without a start point.
                            final ConfirmDialog dialog = new ConfirmDialog(StoreMapActivity.this);
                            dialog.setContent(R.string.notifyMsg);
                            dialog.setLeftText(R.string.cancel);
                            dialog.setOnLeftClickListener(new SimpleCallback() {//左边按钮的点击事件
                                @Override
                                public void onDone() {
                                    dialog.dismiss();//释放窗口
                                }
                            });
                            dialog.setRightText(R.string.setting);
                            dialog.setOnRightClickListener(new SimpleCallback() {//右边按钮的点击事件
                                @Override
                                public void onDone() {
                                    // A "package:" URI with this app's package name makes the
                                    // settings action open this app's own details page, where the
                                    // user can grant location.
                                    Uri packageUri = Uri.parse("package:" + getPackageName());
                                    Intent intent;
                                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);//跳到权限设置界面
                                    startActivity(intent);
                                }
                            });
                            dialog.show();//显示窗口
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Non-cancelable, so the user must pick: cancel closes the whole
                            // screen, while the settings button opens the app details page and
                            // leaves the screen open.
                            new AlertDialog.Builder(StoreMapActivity.this)
                                    .setTitle(R.string.notifyTitle)
                                    .setMessage(R.string.notifyMsg)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri packageUri = Uri.parse("package:" + getPackageName());
                                            Intent intent;
                                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);//跳到权限设置界面
                                            startActivity(intent);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
        } else {
            locateStart();//不检测权限
        }
    }

    @Override
    public void prepareContext(Context context) {

        setupTabs();

        if (storeAddress != null) {
            // The store's lat/lng becomes the single destination used by the end marker, every
            // route query and the external-app links.
            endPoint = new LatLonPoint(storeAddress.getgLat(), storeAddress.getgLng());
            destinationView.setText(storeAddress.getAddress());
        }
    }

    @Override
    public void initData() {

        backButton.setOnClickListener(this);
        otherMapButton.setOnClickListener(this);
        routeAdapter.setOnBusPathClickListener(new BusRouteAdapter.OnBusPathClickListener() {
            @Override
            public void onBusPathClick(BusPath path) {
                // 查看公交路线详情
                if (path != null && busRouteResult != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_bus_path", path);
                    bundle.putParcelable("extra_bus_route_result", busRouteResult);
                    navigateTo(BusRouteDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:// 返回
                finish();
                break;

            case R.id.tvBtnOther:// 其他地图
                // Collects labels only for installed apps, in array order; for example, if only
                // indexes 0 and 2 are installed, the dialog lists two labels.
                List<String> mapNames = new ArrayList<>();
                for (int i = 0; i < mapPackageNames.length; i++) {
                    if (CommonUtils.isPackageInstalled(this, mapPackageNames[i])) {
                        if (i == 0) {
                            mapNames.add("高德地图");
                        } else if (i == 1) {
                            mapNames.add("百度地图");
                        } else if (i == 2) {
                            mapNames.add("腾讯地图");
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(mapNames)) {
                    // The dialog and its listener are created once and reused; the labels are
                    // refreshed on every click, so apps installed or removed in between are
                    // reflected.
                    if (choiceDialog == null) {
                        choiceDialog = new MapChooseDialog(this);
                        choiceDialog.setListener(new MapChooseDialog.OnMapSelectedListener() {
                            @Override
                            public void onMapSelected(String mapName) {

                                // The listener reads endPoint at selection time; with no
                                // destination, picking an app does nothing.
                                if (endPoint == null) {
                                    return;
                                }

                                // Each label is matched back to the launcher for the same array
                                // index used when the labels were built.
                                if ("高德地图".equals(mapName)) {
                                    openAmapMap();
                                } else if ("百度地图".equals(mapName)) {
                                    openBaiduMap();
                                } else if ("腾讯地图".equals(mapName)) {
                                    openQqMap();
                                }
                            }
                        });
                    }
                    choiceDialog.setMapNames(mapNames);
                    if (!choiceDialog.isShowing()) {
                        choiceDialog.show();
                    }

                } else {
                    showToast(getString(R.string.no_other_map));
                }
                break;
        }
    }

    /**
     * 设置路线tabs
     */
    private void setupTabs() {
        // Adds one tab per title with its own custom view; only the first tab's label is marked
        // selected, matching the driving search that locateStart runs by default.
        tabHolder = null;
        for (int i = 0; i < travelModeNames.length; i++) {
            XTabLayout.TabItem tabItem = tabLayout.newTab();
            tabLayout.addTab(tabItem);
            tabItem.setCustomView(R.layout.tab_item_map);
            tabHolder = new TabHolder(tabItem.getView());
            tabHolder.tabNameView.setText(travelModeNames[i]);
            if (i == 0) {
                tabHolder.tabNameView.setSelected(true);
            }
        }

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.TabItem tab) {
                selectTab(tab, true);
                // The tab position serves as the route mode and 0 as the query type; the list is
                // visible only for bus, since the other modes draw their result on the map
                // instead.
                searchRoute(tab.getPosition(), 0);
                if (tab.getPosition() == 1) {
                    routeListView.setVisibility(View.VISIBLE);
                } else {
                    routeListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.TabItem tab) {
                selectTab(tab, false);
            }

            @Override
            public void onTabReselected(XTabLayout.TabItem tab) {

            }
        });
    }

    /**
     * Wraps the label inside a tab's custom view; holders are built anew from the tab view each
     * time, and the tabHolder field only keeps the most recent one.
     */
    class TabHolder {

        TextView tabNameView;

        public TabHolder(View view) {
            tabNameView = (TextView) view.findViewById(R.id.tvTabName);
        }
    }

    /**
     * 选中tab
     */
    private void selectTab(XTabLayout.TabItem tabItem, boolean selected) {
        // Selected state is applied to the label view, so the tab_item_map layout can style the
        // active mode through a selector.
        tabHolder = new TabHolder(tabItem.getView());
        tabHolder.tabNameView.setSelected(selected);
    }

    /**
     * 搜索路线
     */
    public void searchRoute(int method, int type) {

        // Both points are required, otherwise a toast is shown and no request is sent; startPoint
        // comes from the location fix and endPoint from the store argument.
        if (startPoint == null) {
            showToast(getString(R.string.no_start_point));
            return;
        }

        if (endPoint == null) {
            showToast(getString(R.string.no_end_point));
            return;
        }

        // The loading dialog shown here is dismissed at the start of each route callback.
        LoadingDialogUtil.showLoading(this);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (method == RoutType.DRIVE.ordinal()) {
            // The arguments after fromAndTo are the drive strategy (type), then no pass-through
            // points, no avoid areas and an empty avoid-road name.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, type, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);

        } else if (method == RoutType.BUS.ordinal()) {
            // Bus routes are searched within cityName; the final 0 is the night-bus flag.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, type, cityName, 0);
            routeSearch.calculateBusRouteAsyn(query);

        } else if (method == RoutType.RIDE.ordinal()) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, type);
            routeSearch.calculateRideRouteAsyn(query);

        } else if (method == RoutType.WALK.ordinal()) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, type);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    /**
     * 打开百度地图
     */
    private void openBaiduMap() {

        Intent intent = new Intent();
        // setPackage limits the VIEW intent to that one app, which widgetClick offers only when
        // the package is installed.
        intent.setPackage(mapPackageNames[1]);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // The address is passed through Uri.encode so characters such as "|" or "&" cannot break
        // the query; coord_type=gcj02 tells the app the coordinates use the same system as the
        // AMap SDK's, e.g. "latlng:39.9,116.4".
        intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + Uri.encode(storeAddress.getAddress())
                + "|latlng:" + endPoint.getLatitude() + "," + endPoint.getLongitude()
                + "&coord_type=gcj02&mode=driving&src=" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 打开高德地图
     */
    private void openAmapMap() {

        Intent intent = new Intent();
        intent.setPackage(mapPackageNames[0]);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // dev=0 marks the coordinates as already in the AMap system so no offset is applied, and
        // t=0 asks for a driving plan.
        intent.setData(Uri.parse("amapuri://route/plan/?dlat=" + endPoint.getLatitude() + "&dlon=" + endPoint.getLongitude()
                + "&name=" + Uri.encode(storeAddress.getAddress()) + "&dev=0&t=0"));
        startActivity(intent);
    }

    /**
     * 打开腾讯地图
     */
    private void openQqMap() {

        Intent intent = new Intent();
        intent.setPackage(mapPackageNames[2]);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // type=drive requests a driving plan, and tocoord carries latitude first, then longitude,
        // separated by a comma.
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(storeAddress.getAddress())
                + "&tocoord=" + endPoint.getLatitude() + "," + endPoint.getLongitude()));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be told of resume, pause, state saving and destroy so its rendering and
        // resources follow the activity lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // Bus results go only to the list, so the map is left untouched; on a failure code only a
        // toast appears and the previous list stays.
        LoadingDialogUtil.dismissLoading();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (busRouteResult != null) {
                this.busRouteResult = busRouteResult;
                routeAdapter.setPaths(busRouteResult.getPaths());
                if (CollectionUtils.isEmpty(busRouteResult.getPaths())) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                // A null result with a success code clears the list and shows the empty view.
                routeAdapter.setPaths((List<BusPath>) null);
            }
        } else {
            showToast(getString(R.string.error_result_map));
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        LoadingDialogUtil.dismissLoading();
        // clear() removes the previous overlay and all markers, so addLocationMarker then adds the
        // start marker back.
        aMap.clear();
        // addLocationMarker is a no-op when startPoint is null, so after clearing, the map may
        // carry no markers at all.
        addLocationMarker();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.driveRouteResult = result;
                    // Only the first returned path is drawn and summarized, even when the search
                    // returns several.
                    DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    // Distance (meters) and duration (seconds) are truncated to int before
                    // RouteFormatter turns them into display text.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    // Node markers and traffic lights are turned off before addToMap; drawRoute
                    // and zoomToSpan then run in that order.
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setTrafficLightsVisible(false);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.drawRoute();
                    drivingRouteOverlay.zoomToSpan();
                    showDistance(RouteFormatter.formatDistance(dis));
                    timeView.setText(RouteFormatter.formatDuration(dur));

                } else {
                    showToast(getString(R.string.no_result_map));
                }

            } else {
                showToast(getString(R.string.no_result_map));
            }
        } else {
            showToast(getString(R.string.error_result_map));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        LoadingDialogUtil.dismissLoading();
        // The map is cleared before the error code is checked, so a failed ride search also
        // removes the route drawn earlier.
        aMap.clear();
        addLocationMarker();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.rideRouteResult = result;
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    int dis = (int) ridePath.getDistance();
                    int dur = (int) ridePath.getDuration();
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            rideRouteResult.getStartPos(),
                            rideRouteResult.getTargetPos());
                    rideRouteOverlay.setNodeIconVisibility(false);
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.drawRoute();
                    rideRouteOverlay.zoomToSpan();
                    showDistance(RouteFormatter.formatDistance(dis));
                    timeView.setText(RouteFormatter.formatDuration(dur));

                } else {
                    showToast(getString(R.string.no_result_map));
                }
            } else {
                showToast(getString(R.string.no_result_map));
            }
        } else if (errorCode == AMapException.CODE_AMAP_OVER_DIRECTION_RANGE) {
            showToast(getString(R.string.error_result_map_too_far));
        } else {
            showToast(getString(R.string.error_result_map));
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        LoadingDialogUtil.dismissLoading();
        // Same flow as the ride callback: clear, redraw the location marker, then draw the first
        // walking path or report why nothing was drawn.
        aMap.clear();
        addLocationMarker();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.walkRouteResult = result;
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.drawRoute();
                    walkRouteOverlay.zoomToSpan();
                    showDistance(RouteFormatter.formatDistance(dis));
                    timeView.setText(RouteFormatter.formatDuration(dur));

                } else {
                    showToast(getString(R.string.no_result_map));
                }
            } else {
                showToast(getString(R.string.no_result_map));
            }
        } else if (errorCode == AMapException.CODE_AMAP_OVER_DIRECTION_RANGE) {
            showToast(getString(R.string.error_result_map_too_far));
        } else {
            showToast(getString(R.string.error_result_map));
        }
    }

    /**
     * 起点，终点
     */
    private void addRouteMarkers() {

        // The start position must be non-null; the end marker is added only when endPoint is set. This runs only right after a location fix, once
        // startPoint is set and endPoint may be set.
        aMap.addMarker(new MarkerOptions()
                .position(RouteFormatter.toLatLng(startPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_start)));

        // The start and end markers use the map_start and map_end icons; the first route
        // callback's aMap.clear() removes both, and only the location marker is redrawn after
        // that.
        if (endPoint != null) {
            aMap.addMarker(new MarkerOptions()
                    .position(RouteFormatter.toLatLng(endPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_end)));
        }
    }

    /**
     * 距离
     */
    private void showDistance(String distance) {
        // An empty formatted distance leaves the previous text in place; otherwise the text is
        // prefix + distance + full-width comma + plan text, while timeView is updated separately
        // by the callers.
        if (!TextUtils.isEmpty(distance)) {
            StringBuilder distanceStr = new StringBuilder();
            distanceStr.append(getResources().getString(R.string.all_distance));
            distanceStr.append(distance);
            distanceStr.append("，");
            distanceStr.append(getResources().getString(R.string.plan));
            distanceView.setText(distanceStr);
        }
    }

    /**
     * 起点定位
     */
    private void addLocationMarker() {
        // Without a location fix there is nothing to mark, so the method returns silently.
        if (startPoint == null) {
            return;
        }
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.map_gps_locked));
        MarkerOptions options = new MarkerOptions();
        options.icon(bd);
        // Anchor 0.5/0.5 centers the icon on the position instead of placing its bottom edge
        // there.
        options.anchor(0.5f, 0.5f);
        options.position(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        aMap.addMarker(options);
    }

    /**
     * 定位起点
     */
    private void locateStart() {

        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationData location) {
                // The fix is saved to preferences, then becomes the start point and replaces the
                // default bus city before any route is requested.
                PreferenceStore.saveLocationData(location);
                startPoint = new LatLonPoint(location.gLat, location.gLng);
                cityName = location.city;
                // Markers are drawn before the search, so both points appear while the driving
                // query is still running.
                addRouteMarkers();

                // 默认显示驾车路线
                searchRoute(0, 0);
            }

            @Override
            public void onLocateFailed() {
                // A failed fix leaves startPoint null, so later tab selections only show the
                // no-start-point toast, and nothing requests a new location.
                showToast(getString(R.string.location_error));
            }
        });
    }

}
