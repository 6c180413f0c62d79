/*
 * Lists radio items page by page from one of three sources chosen by intent extras: an advert
 * list, a novel category, or a radio type. initListView builds the adapter and sends the first
 * request. The handler passes each returned page to build, which appends the rows and hides the
 * loading view, and onLoadMore asks for the next page. Tapping a row opens ResPlayWithUrlActivity
 * with that row's URL.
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
import com.tellelix.voice.ui.adapter.meapp.RadioListAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RadioDetailActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener{
	@ViewInject(R.id.radio_listview)
	XListView radio_listview;
	@ViewInject(R.id.load_more)
	LinearLayout load_more;
	SharedPreferences spfs;
	private int radioType;

	RadioListAdapter m_wadapter;
	List<Json> jsonDatas;
	JsonToDataUtils m_wjsonUtils;
	private boolean isfromadv;
	private int advId;
	private boolean isNovel;//电台电视小说
	private int novelType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		String titile = intent.getStringExtra("TITLE");
		// Missing extras default to 0 or false, which leads to the radio-type request.
		radioType = intent.getIntExtra("RADIOTYPE", 0);
		isfromadv = intent.getBooleanExtra("isfromadv", false);
		advId  = intent.getIntExtra("advId", 0);
		isNovel = intent.getBooleanExtra("isNovel", false);
		novelType = intent.getIntExtra("novelType",0);
		DetailActivityHelper viewHelper = new DetailActivityHelper(this,
				R.layout.radio_listview_layout, R.drawable.backbtn, false,
				null, titile, Constants.TYPERADIO);
		View view = viewHelper.creatView();
		setContentView(view);
		ViewUtils.inject(this, view);
		initListView();
		// The loading view is shown while the first request is pending; build hides it when any
		// reply arrives, even an empty one.
		load_more.setVisibility(View.VISIBLE);
	}
	/**
	 * Zero-based page index sent as count; onLoadMore raises it before each further request.
	 */
	private int countPage=0;
	private void getRadiosData(){
		m_wjsonUtils = new JsonToDataUtils(RadioDetailActivity.this);
		String url = "";
		// isfromadv takes priority over isNovel. An advert sends its id as id with URL 808, a
		// novel category sends novelType as typeid with 804, and anything else sends radioType as
		// typeid with 802.
		if(isfromadv){
			Param param = new Param();
			param.setId(""+advId);
			param.setCount(countPage+"");
			url = MeURLUtils.getUrlPathByUrlNum(808, param);
			BaseUtil.doURLLog("电台广告列表", url);
		}else if(isNovel){
			Param param = new Param();
			param.setTypeid(""+novelType);
			param.setCount(countPage+"");
			url = MeURLUtils.getUrlPathByUrlNum(804, param);
			BaseUtil.doURLLog("电台小说分类", url);
		}else{
			Param param = new Param();
			param.setTypeid(""+radioType);
			param.setCount(countPage+"");
			url = MeURLUtils.getUrlPathByUrlNum(802, param);
			BaseUtil.doURLLog("电台热门更多", url);
		}
		// spfs must already be set; initListView assigns it before calling here.
		m_wjsonUtils.getJsonList(UserUtils.checkUserAuth(spfs),
        		url, handler);
	}
	private void initListView() {
		spfs = SPUtils.getInstance(this, "voice_sp_info",
				Context.MODE_PRIVATE);

		jsonDatas = new ArrayList<Json>();
		// Row image bounds are computed once from the default radio drawable and shared through
		// the adapter.
		BaseUtil.Rect rect = BaseUtil.calculateLeftRect(RadioDetailActivity.this,
				R.drawable.default_radio, (float) 0.23);
		m_wadapter = new RadioListAdapter(rect, jsonDatas,
				RadioDetailActivity.this, handler);
		radio_listview.setAdapter(m_wadapter);
		radio_listview.setOnItemClickListener(RadioDetailActivity.this);
		radio_listview.setXListViewListener(this);
		radio_listview.setPullRefreshEnable(false);
		getRadiosData();
	}
	private void build(List<Json> datas){
		if(datas.size()>0){
			for(Json json : datas){
				jsonDatas.add(json);
			}
			m_wadapter.notifyDataSetChanged();
			// A full page keeps load-more on; a short or empty page puts the list in its no-data
			// state.
			if(datas.size()>=Constants.PAGESIZE){
				radio_listview.setPullLoadEnable(true);
			}else{
				radio_listview.setNodataState();
			}
		}else {
			radio_listview.setNodataState();
		}
		load_more.setVisibility(View.GONE);
		radio_listview.setVisibility(View.VISIBLE);
	}
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only what 1, a page of rows, is handled, and nothing is handled while the activity
			// is finishing.
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					List<Json> datas = (List<Json>) msg.obj;
					build(datas);
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
			long id) {
		// 点击条目播放音乐
		Json json;
		try {
			// Positions are shifted by one, so itemPosition 1 is the first row. A bad position or
			// a null item throws, the exception is ignored, and nothing opens.
			json = (Json) m_wadapter.getItem(itemPosition - 1);
			Intent intent = new Intent(RadioDetailActivity.this,
					ResPlayWithUrlActivity.class);
			intent.putExtra("TITLE", "");
			intent.putExtra("FLAG", true);
			intent.putExtra("RESURL", json.getVcresurl());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		countPage++;
		getRadiosData();
		// This refresh runs before the new page returns; the rows appear when build appends them
		// later.
		m_wadapter.notifyDataSetChanged();
		
	}
}
