/*
 * Adapter for an audiobook's episode list. Each row inflates audiobook_section_item once, reuses
 * it when recycled, and labels it with the resource name followed by its episode number.
 */
package com.tellelix.voice.ui.adapter.meapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;

import java.util.List;

/**
 * 听书的集数列表
 */
public class BooksSectionAdapter extends BaseAdapter {
	private Context context;
	private List<Json> datas;

	public BooksSectionAdapter(Context context, List<Json> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list can be shown before data exists.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// With a null parent, the root layout parameters from the XML are not applied to the
			// row.
			view = LayoutInflater.from(context).inflate(R.layout.audiobook_section_item, null);
		}
		Json json = datas.get(position);
		((TextView) view.findViewById(R.id.section_name)).setText(json.getVcname() + " 第" + json.getNvolume() + "集");
		return view;
	}
}
