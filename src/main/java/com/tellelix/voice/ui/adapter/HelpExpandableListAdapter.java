/*
 * Feeds an expandable list of example voice commands. Each group row shows an icon, a category
 * title and the group's first sample phrase. Each child row shows one phrase, and tapping it
 * broadcasts that phrase as text to be handled. The arrays groups_img, groups and childs run in
 * parallel and are indexed by group position, and all getters read from them. The constructor flag
 * decides whether only the first five groups or all of them are listed.
 */
package com.tellelix.voice.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.holder.HelpChildHolder;
import com.tellelix.voice.ui.holder.HelpGroupHolder;

/**
 * 默认提示语的listView适配器
 */
public class HelpExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	/**
	 * When true, getGroupCount cuts the list to the first five groups; when false, all nine are
	 * shown.
	 */
	private boolean isExpan = true;// 判断是否展开分页

	public HelpExpandableListAdapter(Context context, boolean isExpan) { // 构造函数
		this.mContext = context;
		this.isExpan = isExpan;
	}
	
	/**
	 * Icons per group, in the same order as groups; reordering one array means reordering groups
	 * and childs the same way.
	 */
	private int[] groups_img = new int[] { R.drawable.help3,
			R.drawable.help8,
			R.drawable.help5,
			R.drawable.help1,
			R.drawable.help2,
			R.drawable.help4,
			R.drawable.help6,
			R.drawable.help7,
			R.drawable.help9};
	
	private String[] groups = new String[] { "最新最热的大片", "最全最多的小说", "最全的音乐曲库",
			"出行路线查询", "周边餐饮娱乐", "航班列车查询", "备忘提醒", "聊天娱乐", "信息查询", };

	/**
	 * Sample phrases per group; every inner array needs at least one entry because getGroupView
	 * shows element 0 as the group's preview line.
	 */
	private String[][] childs = new String[][] { { "我要看最动作电影", "我要看搞笑电视剧", "我想看动漫", "我想看综艺节目" }, 
			{ "我想听小说" },
			{ "我想听张国荣的歌" },
			{ "我要到八一广场" },
			{ "附件哪里的饭店好吃" },
			{ "今天南昌到北京的机票多少钱", "从南昌坐哪趟火车到上海" },
			{ "明天早上10点提醒我开会" }, 
			{ "来段笑话听听" },
			{ "今天天气如何" }

	};

	@Override
	public int getGroupCount() {
		// With isExpan true the list ends at the fifth group (nearby dining), so flights and
		// trains, reminders, chat and information queries are not listed.
		return isExpan? 5:groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and child ids repeat across groups, which fits hasStableIds
		// reporting false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HelpGroupHolder helpGroupHolder = null;

		// A row is inflated and its holder fields bound by ViewUtils.inject only once; after that
		// the holder rides on the view tag and is reused.
		if (convertView == null) {
			helpGroupHolder = new HelpGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.help_group, null);

			ViewUtils.inject(helpGroupHolder, convertView);
			convertView.setTag(helpGroupHolder);
		} else {
			helpGroupHolder = (HelpGroupHolder) convertView.getTag();
		}
		
		helpGroupHolder.icon_group.setImageResource(groups_img[groupPosition]); 
		helpGroupHolder.textView01.setText(groups[groupPosition]);
		helpGroupHolder.tv_child.setText(childs[groupPosition][0]);

		// The arrow follows the expanded state the list passes in, so it is reset on every bind of
		// a recycled row.
		if (isExpanded) {
			helpGroupHolder.icon_arrow
					.setImageResource(R.drawable.icon_arrow_up);
		} else {
			helpGroupHolder.icon_arrow
					.setImageResource(R.drawable.icon_arrow_down);
		}
		
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		HelpChildHolder helpChildHolder = null;

		if (convertView == null) {
			helpChildHolder = new HelpChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.help_child, null);
			ViewUtils.inject(helpChildHolder, convertView);
			convertView.setTag(helpChildHolder);
		} else {
			helpChildHolder = (HelpChildHolder) convertView.getTag();
		}

		helpChildHolder.childTo.setText(childs[groupPosition][childPosition]);
		// A fresh listener is attached on each bind, so a recycled row sends the phrase of its
		// current position, not its previous one.
		helpChildHolder.childTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped phrase goes out under the "text" extra of a "voice_dealTalk"
				// broadcast, for any receiver registered for that action.
				Intent showplay = new Intent("voice_dealTalk");
				showplay.putExtra("text",childs[groupPosition][childPosition]);
				mContext.sendBroadcast(showplay);
			}
		});
		
		if (childPosition == childs[groupPosition].length - 1) {// 如果是最后一个，则显示圆角背景
			helpChildHolder.iv_right_bubble_bottom.setVisibility(View.VISIBLE);
		} else {
			// Hiding the bubble here matters because a recycled row may have been the last child
			// of another group.
			helpChildHolder.iv_right_bubble_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are caught by the child's text view listener instead.
		return false;
	}
}
