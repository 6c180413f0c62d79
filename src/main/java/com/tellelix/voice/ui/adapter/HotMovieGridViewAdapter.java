/*
 * Shows a grid of titles with poster images, where each entry is a String array whose index 1 is
 * the caption and index 2 the image address. The constructor fixes the image options and one cell
 * size once. getView reuses both for every cell and recycles inflated views through a tagged
 * holder.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.holder.HotMovieGridViewItemHolder;
import com.tellelix.voice.utils.BaseUtil;

import java.util.List;

public class HotMovieGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<String[]> movieList;
	DisplayImageOptions options;
	// 获取分辨率
	BaseUtil.Rect rect;
	SharedPreferences spfs;

	public HotMovieGridViewAdapter(Activity activity, List<String[]> movieList) {
		super();
		this.activity = activity;
		this.movieList = movieList;
		// Stub, empty-address and failed loads all fall back to the same default picture; RGB_565
		// stores two bytes per pixel instead of four, so cached posters take half the memory of
		// ARGB_8888.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_anime).showImageForEmptyUri(
						R.drawable.default_anime)
				.showImageOnFail(R.drawable.default_anime).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Computed once here rather than per cell, so every poster in the grid gets the same width
		// and height.
		rect = BaseUtil.calculateByBili(activity, 3, 40,
				R.drawable.default_anime);
	}

	@Override
	public int getCount() {
		return movieList.size();
	}

	@Override
	public Object getItem(int position) {

		return movieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotMovieGridViewItemHolder holder = null;
		if (convertView == null) {
			holder = new HotMovieGridViewItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.movie_gridview_item_layout, null);
			// xUtils fills the holder's annotated view fields from the freshly inflated layout;
			// the tag lets recycled views skip this lookup later.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HotMovieGridViewItemHolder) convertView.getTag();
		}
		// 将图片设置为显示控件的分辨率
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.getWidth(), rect.getHeight());
		holder.listview_gridview_item_img.setLayoutParams(params);
		String []movie = movieList.get(position);
		ImageLoader.getInstance().displayImage(movie[2],
				holder.listview_gridview_item_img, options);
		// 动漫名，第二位放
		holder.listview_gridview_item_title.setText(movie[1]);

		return convertView;
	}

}
