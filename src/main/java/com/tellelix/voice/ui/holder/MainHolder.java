/*
 * View holder for one home-page category row, filled by xUtils ViewInject. It holds one large
 * image, three slots each made of image, title, name, container and divider line, plus the
 * top_type label and threepoint_lay.
 */
package com.tellelix.voice.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 首页分类列表的一行
 */
public class MainHolder {
	/**
	 * Every field stays null until this holder is passed to xUtils injection along with an
	 * inflated row whose layout contains these ids.
	 */
	@ViewInject(R.id.item_lay)
	public View item_lay;
	/**
	 * Fields numbered 1 to 3 belong together: g_w_main_imgae1, g_w_main_title1, g_w_main_name1,
	 * g_w_main_other_lay1 and line_1 form the first slot.
	 */
	@ViewInject(R.id.main_listView_image_big)
	public ImageView g_w_main_imageBig;
	@ViewInject(R.id.main_listview_image_1)
	public ImageView g_w_main_imgae1;
	@ViewInject(R.id.main_listview_image_2)
	public ImageView g_w_main_imgae2;
	@ViewInject(R.id.main_listview_image_3)
	public ImageView g_w_main_imgae3;
	@ViewInject(R.id.other_lay1)
	public View g_w_main_other_lay1;
	@ViewInject(R.id.other_lay2)
	public View g_w_main_other_lay2;
	@ViewInject(R.id.other_lay3)
	public View g_w_main_other_lay3;
	@ViewInject(R.id.main_listView_title_1)
	public TextView g_w_main_title1;
	@ViewInject(R.id.main_listView_title_2)
	public TextView g_w_main_title2;
	@ViewInject(R.id.main_listView_title_3)
	public TextView g_w_main_title3;
	@ViewInject(R.id.main_listView_name_1)
	public TextView g_w_main_name1;
	@ViewInject(R.id.main_listView_name_2)
	public TextView g_w_main_name2;
	@ViewInject(R.id.main_listView_name_3)
	public TextView g_w_main_name3;
	@ViewInject(R.id.line_1)
	public View line_1;
	@ViewInject(R.id.line_2)
	public View line_2;
	@ViewInject(R.id.line_3)
	public View line_3;
	@ViewInject(R.id.top_type)
	public TextView g_w_main_topType;
	@ViewInject(R.id.threepoint_lay)
	public View g_w_threepoint_lay;
}
