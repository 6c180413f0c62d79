/*
 * Row holder for one video list entry, holding the preview image, the video name and the
 * title_time_size text; xUtils injection fills the fields.
 */
package com.tellelix.voice.ui.holder.meapp;

import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;

/**
 * 视频列表的一行
 */
public class VideoListDetailHoder {
	@ViewInject(R.id.img_videolist_privew)
	public ImageView img_videolist_privew;
	@ViewInject(R.id.video_name)
	public TextView video_name;
	@ViewInject(R.id.title_time_size)
	public TextView title_time_size;
}
