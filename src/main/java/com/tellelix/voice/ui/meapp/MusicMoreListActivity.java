/*
 * Shows a paged list of music items fetched from the server, either for a category taken from the
 * intent's typeid or for an advert when advId is non-zero. initView sets up the adapter and sends
 * the first request. Each reply comes back to the handler, which appends the page through build.
 * onLoadMore asks for the next page by raising page. Tapping a row starts ResPlayWithUrlActivity
 * with a comma-joined play queue that begins at the tapped item and wraps around the list.
 */
package com.tellelix.voice.ui.meapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.adapter.meapp.MusicMoreListSongListDetailAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.CustomDialog;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MusicMoreListActivity extends SwipeBackActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.load_more_progress)
	LinearLayout m_wload_more_progress;
	@ViewInject(R.id.music_morelistview)
	XListView m_wmusic_morelistview;
	@ViewInject(R.id.list_lay)
	LinearLayout list_lay;
	MusicMoreListSongListDetailAdapter m_wadapter;
	SharedPreferences spfs;
	String m_vctypeid;
	List<Json> m_wdatas = null;
	JsonToDataUtils m_wjsonUitls = null;
	/**
	 * Zero-based page index sent as the request's count; only onLoadMore raises it.
	 */
	int page = 0;
	/**
	 * Zero means no advert was passed, which makes readData send the category request.
	 */
	int advId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		String titlename = getIntent().getStringExtra("title");
		advId = getIntent().getIntExtra("advId", 0);
		DetailActivityHelper helper = new DetailActivityHelper(this,
				R.layout.music_morelist_layout, R.drawable.backbtn, true, null,
				titlename, Constants.TYPEMUSIC);
		View view = helper.creatView();
		setContentView(view);
		// Fills the @ViewInject fields from the helper-built view; initView uses those fields, so
		// this must come first.
		ViewUtils.inject(this, view);
		initView();
	}

	private void readData() {
		m_wjsonUitls = new JsonToDataUtils(this);
		String url = "";
		Param param = new Param();
		param.setCount(page + "");
		// A non-zero advId selects URL number 613 with the advert id as typeid; otherwise 612 is
		// used with the category typeid. Either way the reply goes to handler.
		if(advId !=0){
			param.setTypeid(advId+"");
			url = MeURLUtils.getUrlPathByUrlNum(613, param);
		}else{
			param.setTypeid(m_vctypeid);
			url = MeURLUtils.getUrlPathByUrlNum(612, param);
		}
		BaseUtil.doURLLog("音乐热门更多/广告", url);
		m_wjsonUitls.getJsonList(UserUtils.checkUserAuth(spfs), url, handler);
	}

	private void initView() {
		// spfs and m_vctypeid must be set before readData runs at the end of this method, because
		// the request reads both.
		spfs = SPUtils.getInstance(this, "voice_sp_info",
				Context.MODE_PRIVATE);
		m_vctypeid = getIntent().getStringExtra("typeid");
		m_wdatas = new ArrayList<Json>();
		m_wadapter = new MusicMoreListSongListDetailAdapter(m_wdatas, this,
				handler);
		m_wmusic_morelistview.setAdapter(m_wadapter);
		m_wmusic_morelistview.setPullRefreshEnable(false);
		m_wmusic_morelistview
				.setXListViewListener(MusicMoreListActivity.this);
		m_wmusic_morelistview.setOnItemClickListener(this);
		readData();
	}

	private void build(List<Json> datas) {
		if (datas.size() > 0) {
			for (Json json : datas) {
				m_wdatas.add(json);
			}
			m_wadapter.notifyDataSetChanged();
			// A full page of at least PAGESIZE rows may have more after it, so load-more is
			// enabled; a shorter page puts the list in its no-data state and ends paging.
			if (datas.size() >= Constants.PAGESIZE) {
				m_wmusic_morelistview.setPullLoadEnable(true);
			} else {
				m_wmusic_morelistview.setNodataState();
			}
			// The list container is shown only after a non-empty page arrives, so an empty first
			// reply leaves it hidden.
			list_lay.setVisibility(View.VISIBLE);
		} else {
			m_wmusic_morelistview.setNodataState();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive while the activity is finishing are dropped.
			if (!isFinishing()) {
				switch (msg.what) {
				// what 1 carries a page of rows. what 5 carries a Json whose message is shown in a
				// dialog built with setAutoHidden(2). The adapter is given this same handler.
				case 1:
					List<Json> datas = (List<Json>) msg.obj;
					build(datas);
					break;
				case 5:
					Json j = (Json) msg.obj;
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							MusicMoreListActivity.this);
					customBuilder.setMessage(j.getVcmessage()).setAutoHidden(2);
					CustomDialog dialog = customBuilder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					break;
				}
			}
		};
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		page = page + 1;

		readData();

		// This refresh runs before the new page arrives; the new rows appear later, when the reply
		// reaches build.
		m_wadapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int itemPosition, long id) {
		// List positions are shifted by one, so itemPosition 1 is m_wdatas index 0.
		int i = itemPosition-1;
		String url;
		try{
			BaseUtil.doURLLog("i=============", itemPosition+"");
			url = m_wdatas.get(i).getVcresurl();
			if(url.startsWith("http://")){
				for (int x = itemPosition;x<m_wdatas.size();x++){
					String path =  m_wdatas.get(x).getVcresurl();
					int eqPostion = path.lastIndexOf("=");
					url=url+","+path.substring(eqPostion+1);
				}
				for (int j = 0;j<i;j++){
					String path =  m_wdatas.get(j).getVcresurl();
					int eqPostion = path.lastIndexOf("=");
					url=url+","+path.substring(eqPostion+1);
				}
				BaseUtil.doURLLog("url===", url);
				Intent intent = new Intent(MusicMoreListActivity.this,
						ResPlayWithUrlActivity.class);
				intent.putExtra("TITLE", "");
				intent.putExtra("FLAG", true);
				intent.putExtra("RESURL", url);
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
			BaseUtil.doURLLog("e=============", e.toString()+"");
		}
	}

}
