/*
 * Text adapter for a Gallery-style wheel. setData swaps the list and the unit label, and setPos
 * marks the selected row; both trigger a redraw. In that redraw only the selected row gets the
 * unit appended, in larger black text, while every other row stays smaller and gray.
 */
package com.tellelix.voice.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.tellelix.voice.common.model.WheelTextInfo;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器，选中的一行带单位
 */
public class WheelTextAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WheelTextInfo> data;
	/**
	 * Starts empty, so the selected row shows bare text until setData supplies a unit. Example:
	 * text "08" with label "h" shows "08h".
	 */
	private String label = "";
	private int pos = 0;

	public WheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<WheelTextInfo> data, String label) {
		this.data = data;
		this.label = label;
		notifyDataSetChanged();
	}

	public void setPos(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the wheel can be attached before setData is called.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are. Both branches below reset text, color and size,
		// so no styling from a previous selection carries over.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 每一项占满滚轮的宽度，相邻的项不会叠在一起
			tv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 10, 0, 10);
		}
		String text = data.get(position).mText;
		if (position == pos) {
			tv.setText(text + label);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(20);
		} else {
			tv.setText(text);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(16);
		}
		return tv;
	}
}
