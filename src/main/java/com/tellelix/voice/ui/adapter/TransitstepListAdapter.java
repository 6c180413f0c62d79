/*
 * Lists one transit route as numbered steps between a start row and an end row. Positions are
 * shifted by one: with three steps getCount is 5, position 0 is the start name, positions 1 to 3
 * are steps 0 to 2, and position 4 is the end name. getItem and getView use the same mapping.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.holder.TransitstepListHolder;

public class TransitstepListAdapter extends BaseAdapter {
	private Activity activity;
	TransitRouteLine transitRouteLine;
	String startPlaceName;
	String endPlaceName;

	public TransitstepListAdapter(Activity activity,
			TransitRouteLine transitRouteLine, String startPlaceName,
			String endPlaceName) {
		this.activity = activity;
		this.transitRouteLine = transitRouteLine;
		this.startPlaceName = startPlaceName;
		this.endPlaceName = endPlaceName;
	}

	@Override
	public int getCount() {
		return transitRouteLine.getAllStep().size() + 2;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return startPlaceName;
		} else if (position == transitRouteLine.getAllStep().size() + 1) {
			return endPlaceName;
		}
		return transitRouteLine.getAllStep().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		TransitstepListHolder holder;
		if (convertView == null) {
			holder = new TransitstepListHolder();

			convertView = inflater.inflate(R.layout.item_list_transitstep, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (TransitstepListHolder) convertView.getTag();
		}
		// Each branch sets icon visibility and text colour itself, because a recycled row may
		// still carry the look of a start, end or step row.
		if (position == 0) {
			holder.iv_item_list_setp_icon
					.setImageResource(R.drawable.icon_step_start);
			holder.iv_item_list_setp_icon.setVisibility(View.VISIBLE);
			holder.tv_item_list_step_content
					.setTextColor(activity.getResources().getColor(
							R.color.poi_list_name));
			holder.tv_item_list_step_content.setText(startPlaceName);
		} else if (position == transitRouteLine.getAllStep().size() + 1) {
			holder.iv_item_list_setp_icon
					.setImageResource(R.drawable.icon_step_destination);
			holder.iv_item_list_setp_icon.setVisibility(View.VISIBLE);
			holder.tv_item_list_step_content
					.setTextColor(activity.getResources().getColor(
							R.color.poi_list_name));
			holder.tv_item_list_step_content.setText(endPlaceName);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so step text lines up with the
			// start and end text.
			holder.iv_item_list_setp_icon.setVisibility(View.INVISIBLE);
			holder.tv_item_list_step_content
					.setTextColor(activity.getResources().getColor(
							R.color.poi_list_area));
			// The row number is the position itself, so the first step reads "1、" followed by its
			// instructions.
			holder.tv_item_list_step_content.setText(position
					+ "、"
					+ transitRouteLine.getAllStep().get(position - 1)
							.getInstructions());
		}
		return convertView;
	}
}
