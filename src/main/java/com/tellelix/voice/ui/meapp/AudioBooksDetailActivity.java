/*
 * Shows a paged list of audiobooks loaded from the server, either by book type or by advertisement
 * id. onCreate reads the intent extras, builds the screen frame through DetailActivityHelper,
 * injects the views and calls initListView, which sets up the adapter and starts the first
 * request. getBooksData sends the request through JsonToDataUtils, and results reach the handler
 * with what 1. The handler either opens the first book straight away (mainbig mode) or appends the
 * page through buildListview. onLoadMore moves the page counter and requests again, and tapping a
 * row opens AudioBooksInformationActivity for that book.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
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
import com.tellelix.voice.ui.adapter.meapp.BookListAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AudioBooksDetailActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	/**
	 * Zero-based page index sent as the count parameter. Only onLoadMore increments it, and
	 * nothing resets it.
	 */
	private int countPage = 0;
	@ViewInject(R.id.audiabook_listview)
	 XListView audiabook_listview;
	JsonToDataUtils m_wjsonUtils;
	SharedPreferences spfs;
	BookListAdapter m_wadapter;
	@ViewInject(R.id.load_more)
	LinearLayout load_more;
	
	/**
	 * Backing list shared with the adapter. buildListview appends each page to it, and onItemClick
	 * indexes into it.
	 */
	List<Json> jsonDatas = null;
	/**
	 * Chosen from the intent; it selects request 708 (advertisement) instead of 702 (type list) in
	 * getBooksData.
	 */
	boolean isFromAdvList = false;
	int advId = 0;
	private int bookType;
	 boolean mainbig = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		String titile = intent.getStringExtra("TITLE");	
		isFromAdvList = intent.getBooleanExtra("isFromAdvList", false);
		 mainbig= intent.getBooleanExtra("mainbig", false);
		// advId is read only in advertisement mode, so it stays 0 otherwise.
		if(isFromAdvList)
		{
			advId = intent.getIntExtra("advId", 0);
		}
		// The "VIDEOTYPE" extra, defaulting to 0, is sent as the typeid of the type-list request.
		bookType = intent.getIntExtra("VIDEOTYPE", 0);
		// goBackClass is null and searchType is TYPELISTENBOOK, so the top-left button always
		// finishes this screen.
		DetailActivityHelper viewHelper = new DetailActivityHelper(this,R.layout.audiobook_listview_layout,R.drawable.backbtn,false,null,titile,Constants.TYPELISTENBOOK);
		View view = viewHelper.creatView();
		setContentView(view);
		// Must follow setContentView with the helper's root, because the injected list and loader
		// views sit inside it, and initListView uses them.
		ViewUtils.inject(this,view);	
		// spfs must be set before initListView, since getBooksData passes it to checkUserAuth.
		spfs = SPUtils.getInstance(this,"voice_sp_info",Activity.MODE_PRIVATE);
		initListView();
		// The loader stays visible until buildListview hides it.
		load_more.setVisibility(View.VISIBLE);

	}
	
	private void initListView()
	{
		jsonDatas = new ArrayList<Json>();
		// Cover size, derived from the default_book drawable with factor 0.23, given to the
		// adapter.
		BaseUtil.Rect rect = BaseUtil.calculateLeftRect(this, R.drawable.default_book, 0.23F);
		m_wadapter = new BookListAdapter(rect,jsonDatas, this, handler);
		audiabook_listview.setAdapter(m_wadapter);
		audiabook_listview.setDividerHeight((int) BaseUtil.dip2px(this, 1));
		audiabook_listview.setOnItemClickListener(this);
		// Pull-to-refresh stays off; pull-to-load is switched on later by buildListview only after
		// a full page.
		audiabook_listview.setPullRefreshEnable(false);
		audiabook_listview.setXListViewListener(this);
		getBooksData();
	}
	
	private void getBooksData()
	{
		// A new JsonToDataUtils is made on each request; the result arrives later on the handler.
		m_wjsonUtils = new JsonToDataUtils(this);	
		String url;
		if(!isFromAdvList)
		{
			Param param = new Param();
			param.setTypeid(""+bookType);
			// The page index goes out as text, e.g. after two onLoadMore calls count is "2".
			param.setCount(""+countPage);
			url = MeURLUtils.getUrlPathByUrlNum(702,param);
			BaseUtil.doURLLog("听书更多列表",url);
		}else {
			Param param = new Param();
			// The advertisement request carries only the id, with no page index.
			param.setId(""+advId);
			url = MeURLUtils.getUrlPathByUrlNum(708, param);
			BaseUtil.doURLLog("听书广告列表", url);
		}
		m_wjsonUtils.getJsonList(UserUtils.checkUserAuth(spfs),url,handler);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Skips results that arrive after the screen started closing, so no views are touched
			// then.
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					List<Json> list = (List<Json>) msg.obj;
					// Opens the first returned book and closes this screen, so the list is shown in
					// this mode only when no book comes back.
					if(mainbig && list.size() > 0)
					{
						Json j = list.get(0);
						Intent intent = new Intent(AudioBooksDetailActivity.this, AudioBooksInformationActivity.class);
						intent.putExtra("BOOKRESID", j.getNid());
						intent.putExtra("BOOKNAME", j.getVcname());
						startActivity(intent);
						finish();
					}else {
						buildListview(list);
					}
					break;
				default:
					break;
				}

			}
		};
	};

	private void buildListview(List<Json> datas) {
	
			// Rows are appended, not replaced, so earlier pages stay in the list.
			if (datas.size() > 0) {
				for (Json data : datas) {
					jsonDatas.add(data);
				}
				m_wadapter.notifyDataSetChanged();
				// Compares the size of this page. Paging stays on while the pages are full (20
				// rows).
				if (datas.size()>=Constants.PAGESIZE) {
					audiabook_listview.setPullLoadEnable(true);
				}else {
					audiabook_listview.setNodataState();
				}
				
			} else  {
				audiabook_listview.setNodataState();
			}
		// Runs for full, short and empty pages alike, so the loader always gives way to the list.
		load_more.setVisibility(View.GONE);
		audiabook_listview.setVisibility(View.VISIBLE);
	}
	


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent intent = new Intent(this, AudioBooksInformationActivity.class);
		// List position i maps to jsonDatas index i-1: position 1 opens the first loaded book.
		intent.putExtra("BOOKRESID", jsonDatas.get(i-1).getNid());
		intent.putExtra("BOOKNAME", jsonDatas.get(i-1).getVcname());
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		

	}
	@Override
	public void onLoadMore() {
			// The page counter moves first, so getBooksData asks for the next page; its rows are
			// appended when the handler gets them, after this notifyDataSetChanged has already
			// run.
			countPage++;
			getBooksData();
			m_wadapter.notifyDataSetChanged();
		
	}
	
	
}
