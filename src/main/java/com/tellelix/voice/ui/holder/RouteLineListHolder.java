/*
 * Row holder for one transit plan, filled by xUtils injection when the row is inflated. It holds
 * the plan name, time and distance text plus the route and telephone containers.
 */
package com.tellelix.voice.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 公交方案的一行
 */
public class RouteLineListHolder {
	@ViewInject(R.id.tv_item_transitplan_name)
	public TextView tv_item_transitplan_name;
	@ViewInject(R.id.tv_item_transitplan_time)
	public TextView tv_item_transitplan_time;
	@ViewInject(R.id.tv_item_transitplan_distance)
	public TextView tv_item_transitplan_distance;
	/**
	 * Both containers are plain Views, which is enough to set visibility and click listeners.
	 */
	@ViewInject(R.id.ll_item_transitplan_route)
	public View ll_item_transitplan_route;
	@ViewInject(R.id.rl_item_transitplan_telephone)
	public View rl_item_transitplan_telephone;
}
