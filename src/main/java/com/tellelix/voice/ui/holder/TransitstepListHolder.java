/*
 * Row holder for one transit plan step, holding its icon and its content text; xUtils injection
 * fills both from the inflated row.
 */
package com.tellelix.voice.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 公交方案步骤的一行
 */
public class TransitstepListHolder {
	@ViewInject(R.id.iv_item_list_setp_icon)
	public ImageView iv_item_list_setp_icon;
	@ViewInject(R.id.tv_item_list_step_content)
	public TextView tv_item_list_step_content;
}
