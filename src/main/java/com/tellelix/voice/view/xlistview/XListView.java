/*
 * A ListView with a fixed header and a footer that loads the next page when tapped. A footer tap
 * sets loading and shows the progress bar, then calls onLoadMore. The caller ends the load with
 * setPullLoadEnable or setNodataState. Both clear loading and reset the footer through setFooter.
 */
package com.tellelix.voice.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelix.voice.R;

/**
 * 列表：一个头部（下拉刷新，未启用）和一个“查看更多”底部，点击底部加载下一页。
 * 头部和底部都不可选，列表项的位置因此比数据下标大 1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View headerContent;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private boolean enablePullLoad;
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		// The header is added with no data and as not selectable, and this happens before any
		// adapter is set.
		addHeaderView(header, null, false);

		View footer = inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// loading blocks repeated taps until the caller resets the footer. The listener
				// must be set before loading is enabled, because it is called with no null check.
				if (enablePullLoad && !loading) {
					loading = true;
					footerProgress.setVisibility(VISIBLE);
					footerHint.setVisibility(GONE);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden until a caller enables loading.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		headerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	/** true：底部显示“查看更多”，结束正在进行的加载；false：隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		setFooter(enable, enable, R.string.xlistview_footer_hint_normal);
	}

	/** 没有更多数据 */
	public void setNodataState() {
		// The footer stays visible with the no-more text, but taps do nothing.
		setFooter(false, true, R.string.xlistview_footer_hint_nomore);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void setFooter(boolean enable, boolean shown, int hint) {
		enablePullLoad = enable;
		loading = false;
		footerContent.setVisibility(shown ? VISIBLE : GONE);
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
		footerHint.setText(hint);
		// 追加数据后重新测量和布局整个列表
		invalidateViews();
	}
}
