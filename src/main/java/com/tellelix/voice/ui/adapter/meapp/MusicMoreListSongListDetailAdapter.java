/*
 * Fills a ranked song list from Json entries, one row per entry with a rank number, the song name
 * and the announcer field. Rows reuse an injected holder stored in the view tag, and the colour of
 * the rank badge depends only on the row position. Entries appended with addItem go into the same
 * list the caller passed in, and getCount reads that list directly, so the list has to be non-null
 * before the adapter is shown.
 */
package com.tellelix.voice.ui.adapter.meapp;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.ui.holder.meapp.MusicMoreListHolder;

import java.util.List;

public class MusicMoreListSongListDetailAdapter extends BaseAdapter {
    private List<Json> m_wdatas;
    private Activity activity;
    private Handler handler;
    public static View PREVIEW = null;


    public MusicMoreListSongListDetailAdapter(List<Json> datas, Activity activity, Handler handler) {
        this.m_wdatas = datas;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Appends without notifying the list view; the caller must call notifyDataSetChanged for the
     * new row to appear.
     */
    public void addItem(Json json){
        m_wdatas.add(json);
    }

    @Override
    public int getCount() {
        return m_wdatas.size();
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
        MusicMoreListHolder holder;
        if (view == null) {
            holder = new MusicMoreListHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.music_morelist_item_layout, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MusicMoreListHolder) view.getTag();
        }
        Json json = this.m_wdatas.get(position);
        // Ranks are one-based: position 0 shows "1" and position 9 shows "10".
        holder.g_w_music_morelist_no.setText(position + 1 + "");

        // The first three positions each get their own badge colour and every later row shares the
        // fourth, so position 2 uses list_rank_bgcolor_3 while position 3 and beyond use
        // list_rank_bgcolor_4.
        switch (position) {
            case 0:
                holder.g_w_music_morelist_no.setBackgroundColor(activity
                        .getResources().getColor(R.color.list_rank_bgcolor_1));
                break;

            case 1:
                holder.g_w_music_morelist_no.setBackgroundColor(activity
                        .getResources().getColor(R.color.list_rank_bgcolor_2));
                break;

            case 2:
                holder.g_w_music_morelist_no.setBackgroundColor(activity
                        .getResources().getColor(R.color.list_rank_bgcolor_3));
                break;
            default:
                holder.g_w_music_morelist_no.setBackgroundColor(activity
                        .getResources().getColor(R.color.list_rank_bgcolor_4));
                break;

        }

        holder.g_w_music_morelist_songname.setText(json.getVcname());
        holder.g_w_music_morelist_singername.setText(json.getVcannouncer());
        return view;
    }

}
