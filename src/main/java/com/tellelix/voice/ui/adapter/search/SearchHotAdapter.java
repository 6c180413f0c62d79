/*
 * Displays an array of hot search keywords using the same row layout as the search history list.
 * Each row shows the hot-search icon, hides the delete icon, and on a tap broadcasts the
 * voice_dealTalk action with the keyword under "text", as history rows do. setHotkeys swaps in a
 * new array and redraws the list; a null array yields no rows.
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

public class SearchHotAdapter extends BaseAdapter {
    private Context mContext;  //得到Context对象
    private String[] hotkeys;

    public SearchHotAdapter(Context context, String[] hotkeys) {
        this.mContext = context;
        this.hotkeys = hotkeys;

    }

    /**
     * Replaces the whole array rather than merging, and notifies at once so the list redraws with
     * the new count.
     */
    public void setHotkeys(String[] hotkeys) {
        this.hotkeys = hotkeys;
        notifyDataSetChanged();  //记得刷新数据集
    }

    @Override
    public int getCount() {
        return hotkeys == null ? 0 : hotkeys.length;
    }

    @Override
    public Object getItem(int position) {
        return hotkeys == null ? 0 : hotkeys[position];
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
        // Icon and delete visibility are set on every bind rather than relying on the shared
        // layout's defaults.
        holder.icon_image.setImageResource(R.drawable.hotsearch_icon);
        holder.content.setText(hotkeys[position]);  //填充文字到布局中去

        // The listener captures this bind's position, so a recycled row sends the keyword it
        // currently shows; index 0 of {"news","music"} sends "news".
        holder.content_lin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent showplay = new Intent("voice_dealTalk");
                showplay.putExtra("text", hotkeys[position]);
                mContext.sendBroadcast(showplay);
            }
        });


        holder.history_del.setVisibility(View.GONE);
        return convertView;
    }

    private class AutoHolder {  //获得布局中的控件对象
        ImageView icon_image;
        TextView content;
        ImageView history_del;
        LinearLayout content_lin;
    }
}
