/*
 * Shows up to three recent search entries loaded from the SQLite history store and lets the user
 * rerun or delete each one. The constructor fills the data set from SQLiteManager, and refresh
 * reloads it and notifies the list, which is what the delete button calls after removing an entry.
 * Tapping a row's text area sends a broadcast with the action voice_dealTalk and the entry text
 * under the key "text".
 */
package com.tellelix.voice.ui.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.voice.R;
import com.tellelix.voice.utils.SQLiteManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;  //得到Context对象
    private List<String> mOriginalValues;  //搜索历史的数据集

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
        initSearchHistory();  //初始化搜索历史数据集

    }

    @Override
    public int getCount() {
        // The row count is capped at three: with five stored entries only the first three of the
        // loaded list are shown, with two entries both appear, and with no list it is zero.
        int count=0;
        if(mOriginalValues==null){
            count=0;
        }else if(mOriginalValues.size()<=3){
            count=mOriginalValues.size();
        }else{
            count=3;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mOriginalValues == null ? 0 : mOriginalValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AutoHolder holder;
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.history_seach_list_item, parent, false);
            holder = new AutoHolder();
            holder.content_lin=(LinearLayout) convertView.findViewById(R.id.content_lin);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);  //得到搜索文字对象
            holder.history_del = (ImageView) convertView.findViewById(R.id.history_del);  //得到右侧删除图标对象
            holder.icon_image=(ImageView) convertView.findViewById(R.id.icon_image);
            convertView.setTag(holder);
        } else {
            holder = (AutoHolder) convertView.getTag();
        }
        holder.content.setText(mOriginalValues.get(position));  //填充文字到布局中去
        // The delete icon's tag holds the entry text, although the click handler below reads the
        // text by position.
        holder.history_del.setTag(mOriginalValues.get(position));  //给删除按钮动态绑定tag

        // Listeners are set again on every bind so a recycled row acts on the position it
        // currently shows rather than the one it was first created for.
        holder.content_lin .setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent showplay = new Intent("voice_dealTalk");
                showplay.putExtra("text", mOriginalValues.get(position));
                mContext.sendBroadcast(showplay);
            }
        });

        holder.history_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion matches on text, then refresh reloads the whole list from the database,
                // so the rows shown match what remains stored and an entry beyond the first three
                // can move up into view.
                SQLiteManager.getInstance().deleteHistoryByContent(mOriginalValues.get(position));
                refresh();  //刷新适配器数据集
            }
        });
        return convertView;
    }

    /**
     * 初始化搜索历史数据集
     */
    public void initSearchHistory() {
        // A fresh list replaces the old one on each call, so repeated refreshes do not accumulate
        // duplicates.
        mOriginalValues = new ArrayList<String>();
        List<String> historyList = SQLiteManager.getInstance().getAllHistories();
        for (int i = 0; i < historyList.size(); i++) {
            mOriginalValues.add(historyList.get(i));
        }
    }

    public void refresh() {  //使搜索历史数据集改变后，刷新适配器的方法
        initSearchHistory();
        notifyDataSetChanged();
    }

    private class AutoHolder {  //获得布局中的控件对象
        ImageView icon_image;
        TextView content;
        ImageView history_del;
        LinearLayout content_lin;
    }
}
