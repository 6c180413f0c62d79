/*
 * Lists videos page by page, either for an advert (ADVLIST with ADVID) or for a video type, where
 * TYPELISTMORE selects the recommended feed. initView prepares the shared image loader, the
 * adapter and the request helper, then calls loadVideoData. The handler passes each page to
 * buildView, which appends the rows and hides the loader, and onLoadMore requests the next page.
 * Tapping a row copies its Json, replaces the URL with a play URL built from the list kind and the
 * item's nid, and opens ResPlayActivity.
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

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.adapter.meapp.VideoListDetailAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.video_listview)
	private XListView video_listview;
	@ViewInject(R.id.load_more)
	LinearLayout load_more;
	SharedPreferences spfs;
	private int videoType;
	
	private boolean isAdv;
	private int advId;
	private boolean isRecommend;
	BitmapUtils m_wbitmapUtils_listview = null;

	private VideoListDetailAdapter adapter;
	List<Json> jsonDatas;
	JsonToDataUtils m_wjsonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		isAdv = intent.getBooleanExtra("ADVLIST", false);
		advId   = intent.getIntExtra("ADVID", 0);
		String titile = intent.getStringExtra("TITLE");
		// For advert lists, videoType and isRecommend stay 0 and false and are never read.
		if(!isAdv){
			videoType = intent.getIntExtra("VIDEOTYPE", 0);
			isRecommend = intent.getBooleanExtra("TYPELISTMORE", false);
		}
		DetailActivityHelper viewHelper = new DetailActivityHelper(this,
				R.layout.video_listview_layout, R.drawable.backbtn, false,
				null, titile, Constants.TYPEVIDEO);
		View view = viewHelper.creatView();
		setContentView(view);
		ViewUtils.inject(this, view);
		initView();
		load_more.setVisibility(View.VISIBLE);
	}

	/**
	 * Page index sent as count, starting at 0 and raised by onLoadMore.
	 */
	private int countPage = 0;

	private void initView() {
		spfs = SPUtils.getInstance(this, "voice_sp_info",
				Context.MODE_PRIVATE);
		// Created once here and reused by every loadVideoData call, so it must exist before the
		// first request.
		m_wjsonUtils = new JsonToDataUtils(VideoDetailActivity.this);

		jsonDatas = new ArrayList<Json>();// List<Json>对象的创建
		// One image loader is handed to the adapter for all rows; the default video drawable
		// serves as both its loading and its failure placeholder.
		m_wbitmapUtils_listview = new BitmapUtils(VideoDetailActivity.this,
				Constants.IMAGECACHEPATH);
		
		BaseUtil.Rect imgrect = BaseUtil.calculateLeftRect(VideoDetailActivity.this,
				R.drawable.default_video, (float) 0.32);
		m_wbitmapUtils_listview.configDefaultLoadFailedImage(R.drawable.default_video);
		m_wbitmapUtils_listview.configDefaultLoadingImage(R.drawable.default_video);
		adapter = new VideoListDetailAdapter(imgrect, jsonDatas,
				VideoDetailActivity.this,
				m_wbitmapUtils_listview, handler);

		video_listview.setAdapter(adapter);// 数据源和对应的适配器的关联
		video_listview.setOnItemClickListener(VideoDetailActivity.this);
		video_listview.setXListViewListener(this);
		video_listview.setPullRefreshEnable(false);
		loadVideoData();
	}

	/* 加载在线视频的数据 */
	private void loadVideoData() {
		String url = "";

		if(!isAdv){
			Param param = new Param();
			param.setTypeid(""+videoType);
			param.setCount(countPage+"");
			// Type lists use 307 when recommended and 302 otherwise, keyed by typeid; adverts use
			// 310, keyed by id. The count field carries the page.
			url = MeURLUtils.getUrlPathByUrlNum(isRecommend ? 307 : 302, param);
		}else{
			Param param = new Param();
			param.setId(""+advId);
			param.setCount(countPage+"");
			url = MeURLUtils.getUrlPathByUrlNum(310, param);
		}
		BaseUtil.doURLLog("视频更多列表",url);
		m_wjsonUtils.getJsonList(
				UserUtils.checkUserAuth(spfs),
				url , handler);
	}
	private void buildView(List<Json> datas){
		if(datas.size()>0){
			for(Json json : datas){
				jsonDatas.add(json);
			}
			adapter.notifyDataSetChanged();
			// At least PAGESIZE rows keeps load-more enabled; fewer rows, or none, puts the list
			// in its no-data state.
			if(datas.size()>=Constants.PAGESIZE){
				video_listview.setPullLoadEnable(true);
			}else{
				video_listview.setNodataState();
			}
		}else {
			video_listview.setNodataState();
		}
		load_more.setVisibility(View.GONE);
		video_listview.setVisibility(View.VISIBLE);
	}
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Pages that arrive after the activity starts finishing are discarded.
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					List<Json> videos = (List<Json>) msg.obj;
					buildView(videos);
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
		Json json;
		// Positions are shifted by one, so itemPosition 1 maps to the adapter's first row.
		try {
			// 复制一份，行里的地址保持原样，再次点击不会重复拼接
			json = new Gson().fromJson(new Gson().toJson(adapter.getItem(itemPosition - 1)), Json.class);
			// type and typeid record where the video was listed: 'col' or 'hotclass' with the
			// video type, or 'adv' with the advert id. Both go into doKuLiuPlayUrl together with
			// the nid and the original URL.
			String type = "";
			String typeid= "";
			if(!isAdv){
				typeid = "" + videoType;
				if(isRecommend){
					type = "hotclass";
				}else {
					type = "col";
				}
			}else{
				type = "adv";
				typeid = "" + advId;
			}
			String videoUrl = json.getVcresurl();
			String playUrl = MeURLUtils.doKuLiuPlayUrl(this, typeid, type,"0", 
					"" + json.getNid(), videoUrl);// 播放路径
			json.setVcresurl(playUrl);
			// ResPlayActivity receives the whole Json, and isvideo and RESTYPE mark it as a video.
			Intent intent = new Intent(VideoDetailActivity.this,
					ResPlayActivity.class);
			intent.putExtra("isvideo", true);
			intent.putExtra("JSON", json);
			intent.putExtra("RESTYPE", Constants.TYPEVIDEO);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		countPage++;
		loadVideoData();
		// This refresh runs before the reply arrives; the new rows appear when buildView appends
		// them.
		adapter.notifyDataSetChanged();
	}

}
