/*
 * Builds the home list from a JSON list of HomeJson items and a welcome text, both read from the
 * fragment's arguments. Items in two excluded channels are dropped, and the rest are shown in an
 * XListView with the welcome text as its header. The welcome text is spoken only on the host
 * MainActivity's first display, after which isFirst is cleared. A segment of the text wrapped in
 * '|' becomes a clickable span that broadcasts that segment instead of opening a link.
 */
package com.tellelix.voice.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.HomeJson;
import com.tellelix.voice.ui.adapter.HomeListViewAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends Fragment {
	private View view;
	private Activity currentActivity;

	@ViewInject(R.id.home_listView)
	public XListView home_listView;
	private HomeListViewAdapter adapter;
	private SharedPreferences sp;
	private boolean isPlay = true;

	public String welcomeText = null;

	private TextView home_tv;

	private View headView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_layout, container, false);
		ViewUtils.inject(this, view); // 注入view和事件

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentActivity = getActivity();

		((MainActivity) currentActivity).loading_view.setVisibility(View.GONE);

		welcomeText = getArguments().getString("welcome");

		sp = SPUtils.getInstance(currentActivity, "voice_sp_info", Context.MODE_PRIVATE);
		isPlay = sp.getBoolean("isPlay", true);

		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_head_tv_layout, null);
		home_tv = (TextView) headView.findViewById(R.id.home_tv);
		home_listView.addHeaderView(headView);

		// Pull-to-load and pull-to-refresh are both off, so the list shows only the data passed
		// in.
		home_listView.setPullLoadEnable(false);
		home_listView.setPullRefreshEnable(false);

		Gson gson = new Gson();
		List<HomeJson> m_whomelist = gson.fromJson(
				getArguments().getString("result"),
				new TypeToken<List<HomeJson>>() {
				}.getType());

		List<HomeJson> filteredList = new ArrayList<HomeJson>();
		// With a null or empty list, no adapter is set and the header text is never filled.
		if (m_whomelist != null && !m_whomelist.isEmpty()) {
			for (HomeJson d : m_whomelist) {
				// 过滤待定频道
				if (!(d.getVcname().equals("\u7535\u53f0") || d
						.getVcname().equals("\u97f3\u4e50"))) {
					// Items whose vcname equals either of the two fixed names are left out; all
					// others keep their order.
					filteredList.add(d);
				}
			}
			createAnswerView(filteredList);
		}

	}

	private void createAnswerView(List<HomeJson> datas) {

		// Only the part before the first '-' is shown and spoken; for example "Hello-x" becomes
		// "Hello".
		if (welcomeText.contains("-")) {
			welcomeText = welcomeText.substring(0,
					welcomeText.indexOf("-"));
		}
		// The header is rendered first. The text is then spoken only if the setting allows and the
		// host's isFirst is still true; isFirst is then set false, so later rebuilds stay silent.
		welcome(welcomeText);

		// 语音播放
		if (isPlay && ((MainActivity) currentActivity).isFirst) {
			((MainActivity) currentActivity).playText(welcomeText);
		}
		((MainActivity) currentActivity).isFirst = false;

		// Rectangles from BaseUtil are computed from the default item drawables and passed to the
		// adapter; the right one is derived from the left rect and its height.
		BaseUtil.Rect leftimgrect = BaseUtil.calculateLeftRect(currentActivity,
				R.drawable.default_home_item, 0.45F);
		BaseUtil.Rect rightrect = BaseUtil.calculateRightRectByLeftRect(currentActivity,
				leftimgrect, 20, leftimgrect.getHeight());
		BaseUtil.Rect bigimgrect = BaseUtil.calculateLeftRect(currentActivity,
				R.drawable.default_home_item_adv, 0.95F);
		adapter = new HomeListViewAdapter(currentActivity, datas, bigimgrect,
				leftimgrect, rightrect);
		home_listView.setAdapter(adapter);
	}

	private void welcome(String welcomeText2) {
		if (welcomeText2.contains("|")) {
			// Example: "Hi |news| now" gives start 3 and end 8. Removing the pipes leaves "Hi news
			// now" and the span's URL is "news". The span ends at end - 1 = 7 because dropping the
			// opening pipe shifts the closing position left by one, so it covers [3,7), exactly
			// "news".
			int start = welcomeText2.indexOf("|");
			int end = welcomeText2.lastIndexOf("|");

			String text = welcomeText2.replace("|", "");
			SpannableString ss = new SpannableString(text);
			ss.setSpan(
					new URLSpan(welcomeText2.substring(start + 1, end)),
					start, end - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			home_tv.setText(ss);
			// LinkMovementMethod lets taps on the span reach its onClick.
			home_tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			home_tv.setText(welcomeText2);
		}

		// 将链接替换为发送广播的点击事件
		home_tv.invalidate();
		CharSequence text = home_tv.getText();
		// Runs only when the text the view holds is a Spannable.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) home_tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			// Each URLSpan is swapped for a MyURLSpan over the same range, so a tap runs the
			// broadcast below instead of opening a URL.
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			home_tv.setText(style);
		}
	}

	/**
	 * Holds the text taken from between the pipes and, when tapped, sends it as the "text" extra
	 * of a "voice_dealTalk" broadcast from the host activity.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {

			Intent showplay = new Intent("voice_dealTalk");
			showplay.putExtra("text", mUrl);
			currentActivity.sendBroadcast(showplay);
		}
	}

}
