/*
 * Row holder for one radio list entry, holding the preview image, the station name and the
 * description text; xUtils injection fills the fields.
 */
package com.tellelix.voice.ui.holder.meapp;

import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 电台列表的一行
 */
public class RadioListItemHolder {
	@ViewInject(R.id.img_radio_privew)
	public ImageView img_radio_privew;
	@ViewInject(R.id.radio_name)
	public TextView radio_name;
	@ViewInject(R.id.radio_description)
	public TextView radio_description;
}
