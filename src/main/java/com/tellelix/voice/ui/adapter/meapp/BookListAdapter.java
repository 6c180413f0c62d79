/*
 * Feeds a list view with one row per Json book entry, showing a cover image, the name and the
 * author. Rows are recycled through a holder that xUtils injects from the row layout and keeps as
 * the view tag, so getView only inflates when no view is passed in. Covers load asynchronously
 * through the shared Universal Image Loader instance with the options built once in the
 * constructor. Every cover view is resized to the rectangle given at construction.
 */
package com.tellelix.voice.ui.adapter.meapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.ui.holder.meapp.AudioBookDetailHolder;
import com.tellelix.voice.utils.BaseUtil;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private List<Json> m_wdatas;
    private Activity activity;
    private Handler handler;
    private BaseUtil.Rect imgrect;
    
    /**
     * Built once and reused for every row: the default book drawable shows while loading, for an
     * empty URL and on failure, and decoded covers are cached in memory and on disk in RGB_565,
     * which takes two bytes per pixel instead of four.
     */
    DisplayImageOptions options;

    boolean m_bisopen = false;

    public BookListAdapter(BaseUtil.Rect imgrect, List<Json> datas, Activity activity, Handler handler) {
        this.imgrect = imgrect;
        this.m_wdatas = datas;
        this.activity = activity;
        this.handler = handler;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_book)
                .showImageForEmptyUri(R.drawable.default_book)
                .showImageOnFail(R.drawable.default_book)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return m_wdatas == null ? 0 : m_wdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.m_wdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AudioBookDetailHolder holder;
        if (view == null) {
            holder = new AudioBookDetailHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.audiobook_list_item, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (AudioBookDetailHolder) view.getTag();
        }
        Json json = this.m_wdatas.get(position);
        // The cover is sized from imgrect on every bind, so a rect of 200 by 300 gives each cover
        // exactly those pixels whatever size the row layout declares.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgrect.getWidth(), imgrect.getHeight());
        holder.img_book_privew.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(BaseUtil.getImgUrl(json.getVcimgurl(), "book" ) + "?" + BaseUtil.getUrlSuffix(activity), holder.img_book_privew, options);
        holder.book_name.setText(json.getVcname());
        holder.book_description.setText(json.getVcauthor());
        return view;
    }

}
