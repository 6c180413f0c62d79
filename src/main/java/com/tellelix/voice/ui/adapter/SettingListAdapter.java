/*
 * Supplies the two rows of the settings popup list, a memo entry and a settings entry. Each row is
 * an icon beside a label, both taken from parallel arrays at the same position.
 */
package com.tellelix.voice.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.holder.SettingListHolder;

/**
 * 设置Popwindow列表适配器
 */
public class SettingListAdapter extends BaseAdapter {
	/**
	 * Labels and icons are paired by index, so both arrays must keep the same length, since
	 * getCount counts only the labels.
	 */
	private String[] setting_name = new String[] { "备 忘 录", "设 置" };
	private int[] setting_img = new int[] { R.drawable.pop_item_1,
			R.drawable.pop_item_2 };
	private Context context;

	public SettingListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return setting_name.length;
	}

	@Override
	public Object getItem(int position) {
		return setting_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SettingListHolder settingListHolder = null;

		// A holder is inflated and bound only for a new row; recycled rows reuse the holder kept
		// in the view's tag.
		if (convertView == null) {
			settingListHolder = new SettingListHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_assist_setting_pop, null);

			ViewUtils.inject(settingListHolder, convertView);
			convertView.setTag(settingListHolder);
		} else {
			settingListHolder = (SettingListHolder) convertView.getTag();
		}

		settingListHolder.setting_img.setImageResource(setting_img[position]);
		settingListHolder.setting_tv.setText(setting_name[position]);
		return convertView;
	}
}
