/*
 * Binds Json radio entries to list rows showing a logo, the name and a description taken from the
 * vcstandby001 field. Each row view is inflated once, given an injected holder, and read back from
 * the view tag when it is recycled. Logos load through the Universal Image Loader singleton using
 * options built once in the constructor. Each logo view is sized to the rectangle passed in.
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
import com.tellelix.voice.ui.holder.meapp.RadioListItemHolder;
import com.tellelix.voice.utils.BaseUtil;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {
    private BaseUtil.Rect imgrect;
    private List<Json> m_wdatas;
    private Activity activity;
    private Handler handler;
    
    /**
     * Shows the default radio drawable while loading, when the URL is empty and when loading
     * fails, and caches results in memory and on disk as RGB_565 bitmaps.
     */
    DisplayImageOptions options;

    public RadioListAdapter(BaseUtil.Rect imgrect, List<Json> datas, Activity activity, Handler handler) {
        this.imgrect = imgrect;
        this.m_wdatas = datas;
        this.activity = activity;
        this.handler = handler;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_radio)
                .showImageForEmptyUri(R.drawable.default_radio)
                .showImageOnFail(R.drawable.default_radio)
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
        RadioListItemHolder holder;
        if (view == null) {
            holder = new RadioListItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.radio_list_item, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (RadioListItemHolder) view.getTag();
        }
        Json json = this.m_wdatas.get(position);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgrect.getWidth(), imgrect.getHeight());
        holder.img_radio_privew.setLayoutParams(params);
        // The URL is built from the entry's image path with the "radio" category, then a "?" and
        // the suffix from BaseUtil, so the final address always carries a query part.
        ImageLoader.getInstance().displayImage(BaseUtil.getImgUrl(json.getVcimgurl(), "radio") + "?" + BaseUtil.getUrlSuffix(activity), holder.img_radio_privew, options);
        holder.radio_name.setText(json.getVcname());
        holder.radio_description.setText(json.getVcstandby001());
        return view;
    }

}
