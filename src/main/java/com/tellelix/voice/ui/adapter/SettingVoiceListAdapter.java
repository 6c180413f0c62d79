/*
 * Shows the selectable voices as rows with icon, name and a radio button, with at most one
 * checked. The checked row starts from the "VOICE_INDEX" value in the "voice_sp_info" preferences,
 * defaulting to the first row, and moves when setSelectedIndex is called. getView also writes the
 * checked state back onto each SetVoice it draws.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellelix.voice.R;
import com.tellelix.voice.common.model.SetVoice;
import com.tellelix.voice.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingVoiceListAdapter extends BaseAdapter {

	private List<SetVoice> list = new ArrayList<SetVoice>();
	private Activity activity;
	private int selectedIndex;
	private SharedPreferences sp;

	public SettingVoiceListAdapter(Activity context, List<SetVoice> list) {
		this.activity = context;
		this.list = list;
		this.sp = SPUtils.getInstance(context, "voice_sp_info",Context.MODE_PRIVATE);
		selectedIndex = sp.getInt("VOICE_INDEX",0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
 
	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
		// Redraws the visible rows so the old radio clears and the new one is checked; the new
		// index is kept in memory only.
		this.notifyDataSetChanged();
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SetVoice setVoice = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.voice_character_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_voice_icon);
			holder.voice_item = (LinearLayout) convertView
					.findViewById(R.id.voice_item);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_voice_name);
			holder.radio = (RadioButton) convertView
					.findViewById(R.id.rb_right);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		holder.icon.setImageResource(setVoice.getIcon()); 
		holder.tvName.setText(setVoice.getName());

		holder.tvName.setTag(setVoice.getTag());
		// The radio takes no taps itself, so its state always follows selectedIndex rather than a
		// direct touch.
		holder.radio.setClickable(false);
		SetVoice opt = list.get(position);

		if (selectedIndex == position) {

			holder.radio.setChecked(true);
			// Status is set only for rows that get drawn, so a SetVoice whose row never appeared
			// keeps its earlier status.
			opt.setStatus(true);

		} else {

			holder.radio.setChecked(false);
			opt.setStatus(false);
		}

		return convertView;
	}

	class ViewHolder {

		LinearLayout voice_item;
		TextView tvName;
		RadioButton radio;
		ImageView icon;
	}

}
