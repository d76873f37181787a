/*
 * Draws one AMap 2D walking route. The constructor stores the map, the path, and the start and end
 * points converted to LatLng. drawRoute builds a single polyline from the start point, through
 * every step's polyline points in order, to the end point. Along the way it adds a marker at each
 * step's first point, then the start and end markers, and finally hands the line to the base
 * class. Any throwable while drawing is printed and halts the remaining steps, so markers already
 * added stay on the map.
 */
package com.zallefen.wst.route;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.zallefen.wst.R;

import java.util.List;

/**
 * 步行路线图层类。
 */
public class WalkRouteOverlay extends BaseRouteOverlay {	
	/**
	 * Rebuilt by createPolylineOptions on each drawRoute call.
	 */
	private PolylineOptions walkLine;
	/**
	 * Loaded once and reused for the step markers on later redraws.
	 */
	private BitmapDescriptor walkIcon = null;
	private WalkPath walkPath;
	
	/**
	 * 构造函数 
	 * @param context 当前activity。
	 * @param amap 地图对象。
	 * @param path 步行路径规划方案。
	 * @param start 起点。
	 * @param end 终点。
	 */
	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		super(context);
		this.aMap = amap;
		this.walkPath = path;
		this.startPoint = RouteFormatter.convertToLatLng(start);
		this.endPoint = RouteFormatter.convertToLatLng(end);
	}

	/**
	 * 添加步行路段节点-步行线路
	 */
	private void addPolyline(WalkStep walkStep) {
		walkLine.addAll(RouteFormatter.convertToLatLngList(walkStep.getPolyline()));			
	}

	/**
	 * 初始化节点图标和步行线路样式
	 */
	private void createPolylineOptions() {
		if (walkIcon == null) {
			walkIcon = BitmapDescriptorFactory.fromResource(R.mipmap.map_ride);
		}
		walkLine = null;
		// A fresh options object means a repeated drawRoute does not append to the previous line's
		// points.
		walkLine = new PolylineOptions();
		walkLine.color(getWalkColor()).width(getRouteWidth());
	}

    /**
     * 画线。
     */
    private void drawPolyline(){
        addPolyLine(walkLine);
    }
    
	/**
	 * 绘制步行路线节点
	 */
	public void drawRoute() {
		createPolylineOptions();
		try {
			List<WalkStep> steps = walkPath.getSteps();
			// Points must be added start, steps, end, because the line joins them in insertion
			// order.
			walkLine.add(startPoint);
			for (int i = 0; i < steps.size(); i++) {
				WalkStep step = steps.get(i);
				// The marker sits on the first point of the step's polyline. An empty polyline
				// throws here and stops the drawing.
				LatLng latLng = RouteFormatter.convertToLatLng(step.getPolyline().get(0));
				addStepMarker(step,latLng);
				addPolyline(step);
			}
			walkLine.add(endPoint);	
			addStartAndEndMarker();
			drawPolyline();
		}
		catch (Throwable e){
		    e.printStackTrace();
		}

	}

	/**
     * 给路线中间段增加Marker节点。
     * @param step 要添加节点的step。
     */
	private void addStepMarker(WalkStep step,LatLng latLng) {		
		// The anchor at 0.5, 0.5 centres the icon on the point. Visibility follows nodeIconVisible
		// at draw time, and the title puts the step's action and road on two lines.
		addStationMarker(new MarkerOptions()			
				.position(latLng)
				.title("方向:" + step.getAction() + "\n" + "道路:" + step.getRoad())
				.snippet(step.getInstruction()).visible(nodeIconVisible)
				.anchor(0.5f, 0.5f).icon(walkIcon));	
	}	
}
