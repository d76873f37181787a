/*
 * Shows one bus route in detail. The path and the route result arrive as parcelables in the
 * arguments. The steps fill a list inside a draggable ScrollLayout, and the path is drawn on an
 * AMap 2D map. initViews creates the map and sets up the scroll panel plus a header for total
 * distance and time; prepareContext then fills that header, the step list and the map from the
 * stored path. The MapView's lifecycle calls are forwarded from the matching activity callbacks,
 * and the back button finishes the activity.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.route.BusRouteOverlay;
import com.zallefen.wst.route.BusStepAdapter;
import com.zallefen.wst.route.RouteFormatter;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.view.ContentRecyclerView;
import com.zallefen.wst.view.ScrollLayout;

public class BusRouteDetailActivity extends BaseActivity {
    @Override
    public void handleArguments(Bundle bundle) {
        // A null bundle leaves both fields null, and prepareContext then skips both the step list
        // and the map.
        if (bundle != null) {
            busPath = bundle.getParcelable("extra_bus_path");
            busRouteResult = bundle.getParcelable("extra_bus_route_result");
        }
    }

    private BusPath busPath;
    private BusRouteResult busRouteResult;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_route_detail;
    }

    @Override
    public void initData() {
        // backButton is assigned in initViews, so this needs initViews to have run first.
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity lifecycle callback forwards to the MapView after super, so the map view
        // creates, pauses, resumes, saves and releases its state along with the activity.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private ImageView backButton;
    private MapView mapView;
    private AMap aMap;
    private ScrollLayout scrollLayout;
    private ContentRecyclerView stepRecyclerView;
    private BusStepAdapter stepAdapter;
    private TextView distanceView;
    private TextView timeView;

    @Override
    public void initViews(Bundle savedInstanceState, View mainView) {
        StatusBarUtils.setTranslucent(this, true);
        backButton = findView(R.id.ivBack);
        mapView = findView(R.id.mapView);
        // mapView.onCreate receives the saved state before getMap is called; the null check keeps
        // an existing map object.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        scrollLayout = findView(R.id.scrollLayout);
        scrollLayout.setMinOffset(0);
        // The panel opens to at most half the screen height, for example 960 px on a 1920 px
        // screen. It can be dragged out past an 80 dp exit offset and starts open.
        scrollLayout.setMaxOffset((int) (CommonUtils.getScreenHeight() * (0.5)));
        scrollLayout.setExitOffset(CommonUtils.dpToPx(80));
        scrollLayout.setIsSupportExit(true);
        scrollLayout.scrollToOpen();

        scrollLayout.setAllowHorizontalScroll(true);

        stepRecyclerView = findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        stepRecyclerView.setLayoutManager(layoutManager);
        stepAdapter = new BusStepAdapter(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_bus_detail, stepRecyclerView, false);
        distanceView = headerView.findViewById(R.id.tvDistance);
        timeView = headerView.findViewById(R.id.tvTime);
        // The header holding distanceView and timeView is added before the adapter is set, so
        // prepareContext can write into it later.
        stepAdapter.addHeaderIfAbsent(headerView);
        stepRecyclerView.setAdapter(stepAdapter.getWrappedAdapter());
    }

    @Override
    public void prepareContext(Context context) {
        if (busPath != null) {
            stepAdapter.setSteps(busPath.getSteps());
            // Duration and distance are cast to int before formatting. The distance line is set
            // only when the formatter returns non-empty text, and it is joined to the plan string
            // with a full-width comma.
            String duration = RouteFormatter.formatDuration((int) busPath.getDuration());
            timeView.setText(duration);
            String distance = RouteFormatter.formatDistance((int) busPath.getDistance());
            if (!TextUtils.isEmpty(distance)) {
                distanceView.setText(getResources().getString(R.string.all_distance) + distance + "\uff0c"
                        + getResources().getString(R.string.plan));
            }
        }

        if (busRouteResult != null && busPath != null) {
            // Clearing the map first removes anything already drawn on it. The start marker and
            // the overlay are then added, and the camera zooms to span the route.
            aMap.clear();
            addStartMarker(busRouteResult.getStartPos());
            BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
            busRouteOverlay.setNodeIconVisible(true);
            busRouteOverlay.removeFromMap();
            busRouteOverlay.addToMap();
            busRouteOverlay.zoomToSpan();
        }
    }

    private void addStartMarker(LatLonPoint point) {
        if (point == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_gps_locked));
        MarkerOptions options = new MarkerOptions();
        options.icon(bitmapDescriptor);
        // Anchoring at 0.5, 0.5 centres the icon on the start point instead of placing its bottom
        // edge there.
        options.anchor(0.5f, 0.5f);
        options.position(new LatLng(point.getLatitude(), point.getLongitude()));
        aMap.addMarker(options);
    }
}
