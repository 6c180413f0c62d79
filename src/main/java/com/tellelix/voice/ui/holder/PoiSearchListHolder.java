/*
 * Row holder for one POI search result, filled by xUtils injection. It holds the name, address and
 * distance text, a phone icon and number inside lv_telephone, the content container and the route
 * container.
 */
package com.tellelix.voice.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * POI 检索结果的一行
 */
public class PoiSearchListHolder {
	@ViewInject(R.id.tv_item_list_poi_name)
	public TextView poi_name;
	@ViewInject(R.id.tv_item_list_poi_address)
	public TextView poi_address;
	@ViewInject(R.id.tv_item_list_poi_distance)
	public TextView poi_distance;
	/**
	 * Typed only as View, so anything beyond visibility or click handling needs a cast.
	 */
	@ViewInject(R.id.iv_list_item_phone)
	public View iv_item_phone;
	@ViewInject(R.id.tv_item_list_poi_phone)
	public TextView tv_poi_phone;
	@ViewInject(R.id.lv_telephone)
	public View lv_telephone;
	@ViewInject(R.id.ll_item_list_poi_content)
	public View ll_item_list_poi_content;
	@ViewInject(R.id.ll_route)
	public View ll_route;
}
