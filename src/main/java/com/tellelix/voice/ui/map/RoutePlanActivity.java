/*
 * Plans a route from the stored current position in Constants.lat/lng to the point picked from
 * MapDialog.list, using the Baidu RoutePlanSearch in driving, transit or walking mode. onCreate
 * builds both plan nodes and starts a driving search; the mode icons call initType, which switches
 * the visible views and starts a new search. Results come back through the three
 * onGet...RouteResult callbacks, which fill the distance and duration texts and draw the first
 * route line as an overlay. Transit results also go into the static routeLineList and a
 * "voice_getRoute" broadcast, so the receiver fills the list view; a "voice_seemap" broadcast then
 * draws one chosen transit line on the map.
 */
package com.tellelix.voice.ui.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.ui.adapter.RouteLineListAdapter;
import com.tellelix.voice.utils.BaseUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 路线规划
 *
 */
public class RoutePlanActivity extends Activity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{
	/**
	 * These views are filled by ViewUtils.inject in onCreate and stay null before that call.
	 */
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.rl_map_routeplan_map)
	private RelativeLayout rl_map_routeplan_map;
	@ViewInject(R.id.rl_map_routeplan_tab)
	private RelativeLayout rl_map_routeplan_tab;//地图路线tab
	@ViewInject(R.id.rl_map_routeplan_bottom_detail)
	private RelativeLayout rl_map_routeplan_bottom_detail;//底部时间，距离和打车信息
	@ViewInject(R.id.tv_detail_distance)
	private TextView tv_detail_distance;
	@ViewInject(R.id.tv_detail_duration)
	private TextView tv_detail_duration;
	@ViewInject(R.id.tv_detail_taxi)
	private TextView tv_detail_taxi;

	@ViewInject(R.id.lv_tansit_plan)
	private ListView lv_tansit_plan;
	@ViewInject(R.id.iv_mode_driving)
	private ImageView iv_mode_driving;//驾车
	@ViewInject(R.id.iv_mode_transit)
	private ImageView iv_mode_transit;//公交
	@ViewInject(R.id.iv_mode_walking)
	private ImageView iv_mode_walking;//步行

	/**
	 * Start node built in onCreate from Constants.lat/lng; enNode comes from the MapDialog.list
	 * entry at poiSearch_index.
	 */
	private PlanNode stNode;
	private PlanNode enNode;
	//  路径规划，实现路线选择的检索类
	private RoutePlanSearch mSearch = null;
	/**
	 * Index into MapDialog.list that picks the destination; it is 0 when the intent has no
	 * "poiSearch_index" extra.
	 */
	private int poiSearch_index;//map dialog
	private String startCity;//city
	private String startName;//from
	private String endName;//to
	//  覆盖物相关
	private OverlayManager routeOverlay = null;
	//  路线列表
	public static List<TransitRouteLine> routeLineList = null;
	private BaiduMap mBaidumap = null;

	/**
	 * Replaced with a new adapter each time a "voice_getRoute" broadcast arrives.
	 */
	private RouteLineListAdapter adapter;//路线adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		startCity = getIntent().getStringExtra("startCity");
		poiSearch_index = getIntent().getIntExtra("poiSearch_index", 0);
		startName = getIntent().getStringExtra("startName");
		endName = getIntent().getStringExtra("endName");
		// The layout must be set before ViewUtils.inject so the annotated views exist to bind, and
		// injection must come before mMapView and the mode icons are used below.
		setContentView(R.layout.activity_map_routeplan);
		ViewUtils.inject(RoutePlanActivity.this);
        LatLng lat_lng = new LatLng(Constants.lat, Constants.lng);
        stNode = PlanNode.withLocation(lat_lng);
        // MapDialog.list must already hold an entry at poiSearch_index, or get throws.
        enNode = PlanNode.withLocation(MapDialog.list.get(poiSearch_index).location);
		// 初始化地图
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The listener is set before initType(1) so the first driving result reaches this
		// activity's callbacks.
		mSearch.setOnGetRoutePlanResultListener(this);
		initType(1);
		IntentFilter filter = new IntentFilter();
		filter.addAction("voice_getRoute");
		filter.addAction("voice_seemap");
		// Receives both the self-sent transit broadcast and the route-selection broadcast; it is
		// unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 初始化后的路线
	 * @param type 1，驾驶；2，公交；3，步行
	 */
	public void initType(int type) {
		// 1, 2 and 3 each mark one icon selected, hide the single-route panel and start a search;
		// any other value does nothing.
		if(type == 1){
			iv_mode_transit.setBackgroundResource(R.drawable.transit_normal);
    		iv_mode_driving.setBackgroundResource(R.drawable.driving_select);
    		iv_mode_walking.setBackgroundResource(R.drawable.walking_normal);
    		rl_map_routeplan_map.setVisibility(View.GONE);
    		mMapView.setVisibility(View.VISIBLE);
    		lv_tansit_plan.setVisibility(View.GONE);
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode)
					.to(enNode));
		}else if(type == 2){
			iv_mode_transit.setBackgroundResource(R.drawable.transit_select);
    		iv_mode_driving.setBackgroundResource(R.drawable.driving_normal);
    		iv_mode_walking.setBackgroundResource(R.drawable.walking_normal);
    		rl_map_routeplan_map.setVisibility(View.GONE);
    		// Transit hides the map and shows the list, which is filled later through the
    		// "voice_getRoute" broadcast.
    		mMapView.setVisibility(View.GONE);
    		lv_tansit_plan.setVisibility(View.VISIBLE);

			// Only transit search is given a city, startCity from the intent.
			mSearch.transitSearch((new TransitRoutePlanOption())
					.from(stNode)
					.city(startCity)
					.to(enNode));
		}else if(type == 3){
			iv_mode_transit.setBackgroundResource(R.drawable.transit_normal);
    		iv_mode_driving.setBackgroundResource(R.drawable.driving_normal);
    		iv_mode_walking.setBackgroundResource(R.drawable.walking_select);
    		rl_map_routeplan_map.setVisibility(View.GONE);
    		mMapView.setVisibility(View.VISIBLE);
    		lv_tansit_plan.setVisibility(View.GONE);
			mSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(stNode)
					.to(enNode));
		}
	}

	/**
	 * 监听点击
	 * @param v view
	 */
	@OnClick({R.id.iv_back_tab,R.id.iv_mode_transit,
		R.id.iv_mode_driving,R.id.iv_mode_walking,
		R.id.iv_back_map})
	public void click(View v){
		switch (v.getId()) {
		case R.id.iv_mode_driving:
			initType(1);
			break;
		case R.id.iv_mode_transit:
			initType(2);
			break;
		case R.id.iv_mode_walking:
			initType(3);
			break;
		// Leaves the single transit line map view and returns to the tab bar and the transit list,
		// undoing what the "voice_seemap" branch shows.
		case R.id.iv_back_map:
			rl_map_routeplan_tab.setVisibility(View.VISIBLE);
			rl_map_routeplan_map.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
    		lv_tansit_plan.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_back_tab:
			// finish leads to onDestroy, which unregisters the receiver and destroys the search.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// On a null or failed result only a toast is shown, so the previous overlay and texts
		// stay. This makes the check that follows always true.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is used for the texts and the overlay.
			tv_detail_duration.setText(BaseUtil.getTime(result.getRouteLines().get(0).getDuration()));// 设置总时间
			// Distance in metres shown as kilometres with pattern "0.0", which keeps the leading
			// zero: 1234 m gives "1.2公里", 600 m gives "0.6公里".
			tv_detail_distance.setText(new DecimalFormat("0.0").format(result.getRouteLines().get(0).getDistance()/1000.0)+"公里");//设置距离
			// Clearing first removes the old overlay so routes from earlier modes are not drawn on
			// top of each other; marker clicks are then passed to the new overlay.
			mBaidumap.clear();
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// All transit lines are kept in the static routeLineList so the receiver can build the
			// list and later draw any chosen line. This is set before the broadcast below, which
			// reads it.
			routeLineList = result.getRouteLines();
			tv_detail_duration.setText(BaseUtil.getTime(result.getRouteLines().get(0).getDuration()));// 设置总时间
			tv_detail_distance.setText(new DecimalFormat("0.0").format(result.getRouteLines().get(0).getDistance()/1000.0)+"公里");//设置距离
			// Sent to this activity's own receiver, which rebuilds the list adapter from
			// routeLineList.
			Intent showplay = new Intent("voice_getRoute");
			sendBroadcast(showplay); 
			mBaidumap.clear();
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			tv_detail_duration.setText(BaseUtil.getTime(result.getRouteLines().get(0).getDuration()));// 设置总时间
			tv_detail_distance.setText(new DecimalFormat("0.0").format(result.getRouteLines().get(0).getDistance()/1000.0)+"公里");//设置距离
			mBaidumap.clear();
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaidumap);
			// Same steps as the walking and transit callbacks, with routeOverlay set before the
			// marker listener.
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}
    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap anywhere on the map closes any open info window.
        mBaidumap.hideInfoWindow();
    }
    @Override
    protected void onPause() {
        // The MapView is given the activity's pause and resume so the map follows the activity
        // lifecycle.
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
    	// Undoes the registration from onCreate, then destroys the search and the map view before
    	// the superclass call.
    	unregisterReceiver(broadcastReceiver);
    	mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }
  	
  	//显示公交路线列表，或将选中的公交线路跳转到地图页面
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("voice_getRoute")) {
				// Passes the start and end names with the lines so the adapter can show them in
				// each row.
				adapter = new RouteLineListAdapter(RoutePlanActivity.this, routeLineList, startName, endName);
				lv_tansit_plan.setAdapter(adapter);
			}
			// "routeline_index" picks the transit line and defaults to 0; for example, 2 shows the
			// duration, distance and overlay of the third line. routeLineList must already hold
			// transit results from a successful transit search.
			if(intent.getAction().equals("voice_seemap")){
				// Hides the tab bar and shows the panel with the chosen line's time and distance.
				rl_map_routeplan_tab.setVisibility(View.GONE);
				rl_map_routeplan_map.setVisibility(View.VISIBLE);
				
				tv_detail_duration.setText(BaseUtil.getTime(routeLineList.get(intent.getIntExtra("routeline_index", 0)).getDuration()));// 设置总时间
				tv_detail_distance.setText(new DecimalFormat("0.0").format(routeLineList.get(intent.getIntExtra("routeline_index",0)).getDistance()/1000.0)+"公里");//设置距离
				rl_map_routeplan_bottom_detail.invalidate();;
				
				// The map is cleared again so only the chosen line is drawn.
				mBaidumap.clear();
				TransitRouteOverlay overlay = new TransitRouteOverlay(mBaidumap);
				mBaidumap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(routeLineList.get(intent.getIntExtra("routeline_index", 0)));
				overlay.addToMap();
				overlay.zoomToSpan();
				// Shows the map and hides the list; the iv_back_map click switches back to the
				// list.
				mMapView.setVisibility(View.VISIBLE);
    		    lv_tansit_plan.setVisibility(View.GONE);
			}
		}
	};
}
