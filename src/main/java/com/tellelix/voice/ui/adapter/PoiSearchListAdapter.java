/*
 * Lists the point-of-interest results from MapDialog.list, showing name, address, distance from
 * the current position and a phone button per row. The row count is given to the constructor, not
 * read from the list, so it must not exceed the list's size. Tapping a row or its route area calls
 * onRoute, which hands off to the Baidu map app when it is installed and to the built-in route
 * planner otherwise.
 */
package com.tellelix.voice.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.ui.holder.PoiSearchListHolder;
import com.tellelix.voice.ui.map.MapDialog;
import com.tellelix.voice.ui.map.RoutePlanActivity;
import com.tellelix.voice.utils.BaseUtil;

import java.net.URISyntaxException;
import java.util.List;

public class PoiSearchListAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfo> list;
	private int count;

	public PoiSearchListAdapter(Context context,int count) {
		this.context = context;
		this.count = count;
		// Takes the list object MapDialog.list points to now; changes inside that object show up
		// here, but a later reassignment of MapDialog.list does not.
		this.list = MapDialog.list;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PoiSearchListHolder holder;
		if (convertView == null) {

			holder = new PoiSearchListHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_poi, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {

			holder = (PoiSearchListHolder) convertView.getTag();
		}
		holder.poi_name.setText(list.get(position).name);
		holder.poi_address.setText(list.get(position).address);
		BaseUtil.doURLLog("MapDialog.list.get(position)==============",
				new Gson().toJson(list.get(position)).toString()); 
		// A result without coordinates has no distance to compute, so the row shows an
		// unknown-distance text instead.
		if (list.get(position).location == null) {
			holder.poi_distance.setText("未知");
		} else {
			holder.poi_distance.setText(BaseUtil.getDistatce(Constants.lat,
					list.get(position).location.latitude, Constants.lng,
					list.get(position).location.longitude)
					+ "公里");
		}
        // A recycled row may come greyed: every row starts with an active phone button.
        holder.iv_item_phone.setBackgroundResource(R.drawable.icon_list_item_phone);
        holder.tv_poi_phone.setTextColor(context.getResources().getColor(R.color.poi_list_name));
        // An empty number marks the phone button as unavailable by swapping in the greyed icon and
        // grey text.
        if(list.get(position).phoneNum.equals("")){
           holder.iv_item_phone.setBackgroundResource(R.drawable.icon_list_item_phone_unclickable);
           holder.tv_poi_phone.setTextColor(context.getResources().getColor(R.color.gray));
           holder.lv_telephone.setClickable(false);
        }
		holder.ll_item_list_poi_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onRoute(position);
			}
		});
		holder.ll_route.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onRoute(position);
			}
		});

		holder.lv_telephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Checked again at click time so that a row with no number never starts the
				 // dialer.
				 if (!list.get(position).phoneNum.equals("")) {
						Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + list.get(position).phoneNum));
			            context.startActivity(intent);
					}

			}
		});
		return convertView;
	}


	
	/**
	 * With the Baidu map app present, an intent URI carrying the result's uid and this app's
	 * package name opens the place's detail page there. Otherwise RoutePlanActivity starts with
	 * the start city, the result index, a start name and the result's name as destination.
	 */
	private void onRoute(int position) {
		
		if (BaseUtil.isAppInstalled(context,"com.baidu.BaiduMap")){
            //传入指定应用包名    
            try {
				Intent intent = Intent.getIntent("intent://map/place/detail?"+
						"uid="+list.get(position).uid+"&"+
						"src="+context.getPackageName()+
						"#Intent;"+
						"scheme=bdapp;"+
						"package=com.baidu.BaiduMap;end");
				context.startActivity(intent);
			} catch (URISyntaxException e) {
				// A malformed URI only prints the stack trace, so the tap then does nothing.
				e.printStackTrace();
			}
		} else {//使用内置导航，路径规划功能
	       
			Intent  intent  = new Intent(context,RoutePlanActivity.class);
			intent.putExtra("startCity", Constants.city);//起点城市
			intent.putExtra("poiSearch_index", position);//poiSearch结果中目标位置的索引
			// The start name is the part of Constants.address after its last hyphen, e.g. "A-B-C"
			// gives "C". With no hyphen, lastIndexOf returns -1 and the whole address is kept.
			intent.putExtra("startName",Constants.address.substring(Constants.address.lastIndexOf("-")+1,Constants.address.length()));
			intent.putExtra("endName", list.get(position).name);//终点地名
			context.startActivity(intent);

		}
	}
}
