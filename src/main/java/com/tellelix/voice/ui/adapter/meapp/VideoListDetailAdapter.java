/*
 * Supplies list rows for Json video entries, each with a preview image, a name and a duration
 * label. Unlike the book and radio adapters, previews load through the xUtils BitmapUtils instance
 * handed in by the caller, so caching and placeholders follow that instance's settings. The data
 * list may start out null: getCount then reports zero, and addVideo creates the list on first use.
 */
package com.tellelix.voice.ui.adapter.meapp;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.ui.holder.meapp.VideoListDetailHoder;
import com.tellelix.voice.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListDetailAdapter extends BaseAdapter {

    private BitmapUtils m_wbitmapUtils;
    private List<Json> m_wdatas;
    private Activity activity;
    private Handler handler;
    private BaseUtil.Rect imgrect;

    public VideoListDetailAdapter(BaseUtil.Rect rect, List<Json> datas, Activity activity, BitmapUtils bitmaputil, Handler handler) {
        this.imgrect = rect;
        this.m_wdatas = datas;
        this.activity = activity;
        this.m_wbitmapUtils = bitmaputil;
        this.handler = handler;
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

    /**
     * Creates the list on first use when none was given, then appends; the view does not refresh
     * until notifyDataSetChanged is called.
     */
    public void addVideo(Json json) {
        if (m_wdatas == null) {
            m_wdatas = new ArrayList<Json>();
        }
        m_wdatas.add(json);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        VideoListDetailHoder holder;

        if (view == null) {
            holder = new VideoListDetailHoder();
            view = LayoutInflater.from(activity).inflate(R.layout.video_list_item, null, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (VideoListDetailHoder) view.getTag();
        }
        Json json = this.m_wdatas.get(position);
        // Every preview is resized to the rect given at construction, for example 320 by 180
        // pixels for each row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgrect.getWidth(), imgrect.getHeight());
        holder.img_videolist_privew.setLayoutParams(params);
        m_wbitmapUtils.display(holder.img_videolist_privew,
                BaseUtil.getImgUrl(json.getVcimgurl(), "video") + "?" + BaseUtil.getUrlSuffix(activity));
        holder.video_name.setText(json.getVcname());
        // The title_time_size label receives the duration string as is, with no formatting here.
        holder.title_time_size.setText(json.getVcduration());
        return view;
    }

}
