/*
 * Sets up a PopupWindow supplied by the caller to show hot search keys and search history in two
 * ScrollDisabledListViews. The constructor inflates the layout and attaches fresh adapters, which
 * are public so callers can fill them. hotKeys later feeds in the hot keys and toggles the divider
 * line.
 */
package com.tellelix.voice.ui.main;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tellelix.voice.R;
import com.tellelix.voice.ui.adapter.search.SearchHistoryAdapter;
import com.tellelix.voice.ui.adapter.search.SearchHotAdapter;
import com.tellelix.voice.view.ScrollDisabledListView;

public class SettingPop {

	private Context context;
	private PopupWindow popupWindow;
	private View line;
	private ScrollDisabledListView hotListView;
	public SearchHotAdapter mSearchHotAdapter;
	private ScrollDisabledListView historyListView;
	public SearchHistoryAdapter mSearchHistoryAdapter;

	public SettingPop(Context context, PopupWindow pw) {
		this.context = context;
		this.popupWindow = pw;
		initPopupWindow();
	}

	public void initPopupWindow() {
		LinearLayout popLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.home_history_layout, null);
		hotListView = (ScrollDisabledListView) popLayout
				.findViewById(R.id.hot_listview);
		line = popLayout.findViewById(R.id.line);
		historyListView = (ScrollDisabledListView) popLayout
				.findViewById(R.id.history_listview);

		// Starts with no hot keys; hotKeys supplies them later.
		mSearchHotAdapter = new SearchHotAdapter(context, null);
		hotListView.setAdapter(mSearchHotAdapter);

		mSearchHistoryAdapter = new SearchHistoryAdapter(context);
		historyListView.setAdapter(mSearchHistoryAdapter);

		// Gives the window a background drawable that has no bitmap.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置弹出窗体的宽和高
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Together with the width above, the window spans the full width and is only as tall as
		// its content.
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(popLayout);

	}

	public void hotKeys(String[] hotkeys) {
		// An empty array hides the divider line; one or more keys show it.
		if (hotkeys.length > 0) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}

		mSearchHotAdapter.setHotkeys(hotkeys);
	}

}
