/*
 * Shows one public transit plan that was chosen from the list kept in RoutePlanActivity. It finds
 * the plan by the index passed in the Intent and fills in its vehicle chain, travel time and
 * distance. It then lists each step through TransitstepListAdapter, which receives the start and
 * end place names.
 */
package com.tellelix.voice.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.ui.adapter.TransitstepListAdapter;
import com.tellelix.voice.utils.BaseUtil;

import java.text.DecimalFormat;

/**
 * 详细方案
 */
public class RouteLineDetailActivity extends Activity {
	@ViewInject(R.id.lv_transit_plan_routesetp)
	private  ListView lv_transit_plan_routesetp;

	@ViewInject(R.id.tv_transit_plan_name)
	private  TextView tv_transit_plan_name;
	@ViewInject(R.id.tv_transit_plan_time)
	private  TextView tv_transit_plan_time;
	@ViewInject(R.id.tv_transit_plan_distance)
	private  TextView tv_transit_plan_distance;


	int routeline_index;
	TransitRouteLine transitRouteLine;
	TransitstepListAdapter adapter;
	private String startPlaceName,endPlaceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The index defaults to 0. It must be within RoutePlanActivity.routeLineList, or the get
		// call below throws.
		routeline_index = getIntent().getIntExtra("routeline_index", 0);
		startPlaceName = getIntent().getStringExtra("startPlaceName");
		endPlaceName =  getIntent().getStringExtra("endPlaceName");
		setContentView(R.layout.activity_transit_plan);
		ViewUtils.inject(RouteLineDetailActivity.this);
		transitRouteLine = RoutePlanActivity.routeLineList.get(routeline_index);

		String name = "";
		// Joins the title of every step that has a vehicle and skips steps without one. For
		// example, titles "A" and "B" plus a walking step give "A→B→".
		for (int i=0;i<transitRouteLine.getAllStep().size();i++){
			if (transitRouteLine.getAllStep().get(i).getVehicleInfo()!=null){
				name += transitRouteLine.getAllStep().get(i).getVehicleInfo().getTitle()+"→";
			}
		}
		// 方案名称
		int arrowIndex = name.lastIndexOf("→");
		// Cuts off the trailing arrow, so "A→B→" becomes "A→B". A plan with no vehicle steps
		// leaves the name empty.
		tv_transit_plan_name.setText(arrowIndex >= 0 ? name.substring(0,arrowIndex) : name);
		// 方案时间
		tv_transit_plan_time.setText(BaseUtil.getTime(transitRouteLine.getDuration()));
		// 方案距离
		tv_transit_plan_distance.setText(new DecimalFormat("0.0").format(transitRouteLine.getDistance()/1000.0)+"公里");

		adapter = new TransitstepListAdapter(RouteLineDetailActivity.this, transitRouteLine,startPlaceName,endPlaceName);
		lv_transit_plan_routesetp.setAdapter(adapter);
	}

	@OnClick({R.id.iv_back })
	public void click(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

		}
	}

}
