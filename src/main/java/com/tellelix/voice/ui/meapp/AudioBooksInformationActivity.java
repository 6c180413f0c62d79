/*
 * Shows one audiobook's details and plays its episodes. Two requests run in a fixed chain:
 * loadingInfo fetches the book (705), and once exactly one record comes back, intiHeadView builds
 * the header and fetches the episode list (706). handlerGetSection then stores the episodes, and
 * initListView attaches header and adapter and builds a Media entry for each episode. The chain
 * order guarantees that headView and bookInformation exist before initListView and onClick read
 * them. Tapping an episode row passes the whole Media list as JSON, plus a start index, to
 * Mp3PlayerActivity.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.common.model.Media;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.adapter.meapp.BooksSectionAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.StringUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.slidingfinish.SwipeBackActivity;
import com.tellelix.voice.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AudioBooksInformationActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView audiobook_memo;
	/**
	 * Read from "BOOKRESID" (default 0) and sent as resid in both requests.
	 */
	private int booksId;
	private BooksSectionAdapter adapter;
	@ViewInject(R.id.audiabook_listview)
	private XListView audiabook_listview;
	private View headView;
	/**
	 * True while the memo shows its 50-character short form; onClick flips it.
	 */
	private boolean showMemoShort = true;
	/**
	 * Set in intiHeadView; later read by initListView for the author and by onClick for the memo.
	 */
	private Json bookInformation;
	private JsonToDataUtils m_wjsonUtils;
	DisplayImageOptions options;
	List<Json> datas;
	SharedPreferences spfs;
	private String bookname;
	@ViewInject(R.id.load_more)
	LinearLayout load_more;
	/**
	 * One entry per episode, in the same order as datas, handed to the player.
	 */
	List<Media> mediadatas ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		booksId = intent.getIntExtra("BOOKRESID", 0);
		bookname = intent.getStringExtra("BOOKNAME");
		DetailActivityHelper viewHelper = new DetailActivityHelper(this,R.layout.audiobook_listview_layout,R.drawable.backbtn,false,null,bookname,Constants.TYPELISTENBOOK);
		View view = viewHelper.creatView();
		setContentView(view);
		ViewUtils.inject(this,view);
		spfs = SPUtils.getInstance(this,"voice_sp_info",Activity.MODE_PRIVATE);
		// Starts the request chain; nothing else is loaded until the book record arrives.
		loadingInfo();
		
		// The loader stays up until initListView; if the chain stops early, it is never hidden.
		load_more.setVisibility(View.VISIBLE);
		
		
	}
	
	private void loadingInfo()
	{
		m_wjsonUtils = new JsonToDataUtils(this);	
		Param param = new Param();
		param.setResid(""+booksId);
		String url = MeURLUtils.getUrlPathByUrlNum(705,param);
		BaseUtil.doURLLog("查找听书",url);
		m_wjsonUtils.getJsonList(UserUtils.checkUserAuth(spfs),url,handlerGetInfo);
	}
	
	private Handler handlerGetInfo = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<Json> list = (List<Json>) msg.obj;
				// Zero or several records leave the header unbuilt and the episode request unsent.
				if(list.size()==1)
				{
					intiHeadView(list.get(0));
				}
				break;
			}
		}
	};
	
	private void intiHeadView(Json json)
	{
		// 显示图像配置
				options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_book) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(R.drawable.default_book) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.default_book) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build(); // 创建配置过得DisplayImageOption对象
				
				bookInformation = json;
				// Inflated without a parent; initListView adds it to the list as a header.
				headView = LayoutInflater.from(this).inflate(R.layout.audiobook_information_layout,
						null);
				ImageView preImg = (ImageView)headView.findViewById(R.id.audio_book_preview);
				TextView audio_book_name = (TextView)headView.findViewById(R.id.audio_book_name);
				TextView audio_book_audioauthor = (TextView)headView.findViewById(R.id.audio_book_audioauthor);
				TextView audio_book_author = (TextView)headView.findViewById(R.id.audio_book_author);
				TextView audio_book_number = (TextView)headView.findViewById(R.id.audio_book_number);
				TextView  audio_book_class= (TextView)headView.findViewById(R.id.audio_book_class);
				TextView audio_book_popularity = (TextView)headView.findViewById(R.id.audio_book_popularity);
				 audiobook_memo = (TextView)headView.findViewById(R.id.audiobook_memo);
				RatingBar ratingBar = (RatingBar )headView.findViewById(R.id.ratingBar);
				LinearLayout layout_book_memo=(LinearLayout) headView.findViewById(R.id.layout_book_memo);
				
				// Cover size from the default_book drawable with factor 0.3.
				BaseUtil.Rect imgrect=BaseUtil.calculateLeftRect(this, R.drawable.default_book, 0.3F);

				preImg.setLayoutParams(new LinearLayout.LayoutParams(imgrect.getWidth(), imgrect.getHeight()));
				// The image URL gets "?" plus BaseUtil.getUrlSuffix appended.
				ImageLoader.getInstance().displayImage(json.getVcimgurl()+"?"+BaseUtil.getUrlSuffix(this), preImg, options);
				audio_book_name.setText(json.getVcname());
				audio_book_audioauthor.setText(json.getVcannouncer());
				audio_book_author.setText(json.getVcauthor());
				audio_book_number.setText(""+json.getNvolume());
				// An empty rating counts as 0. A decimal rating such as 7.5 is read as a float
				// number. The value is halved for the bar, so 7 shows as 3.5.
				float rating = TextUtils.isEmpty(json.getVcrating()) ? 0 : Float.parseFloat(json.getVcrating());
				ratingBar.setRating(rating/2); 
				audio_book_class.setText(json.getVcrating());
				audio_book_popularity.setText(json.getVcstandby001());
				// Starts short, matching showMemoShort's initial true.
				audiobook_memo.setText(StringUtils.getSimpleString(json.getVcmemo(), 50));
				// Taps on the memo area go to onClick, which toggles the full and short text.
				layout_book_memo.setOnClickListener(this);
				Param param = new Param();
				param.setResid(""+booksId);
				String url = MeURLUtils.getUrlPathByUrlNum(706,param);
				BaseUtil.doURLLog("听书集数列表",url);
				// The episode request starts only here, after headView and bookInformation are
				// set, because handlerGetSection's initListView uses both.
				m_wjsonUtils.getJsonList(UserUtils.checkUserAuth(spfs),url,handlerGetSection);
				
				// The list is loaded whole by one request, so both pull actions are off.
				audiabook_listview.setPullRefreshEnable(false);
				audiabook_listview.setPullLoadEnable(false);
	}
	
private Handler handlerGetSection = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces any previous episode list with this result.
				datas = (List<Json>) msg.obj;
				
				initListView();
				break;
			}
		}
	};
	
	
	
	
	private void initListView() {
		// Added before setAdapter, which ListView requires on older Android releases; the header
		// shifts episode positions, see onItemClick.
		audiabook_listview.addHeaderView(headView);
		adapter = new BooksSectionAdapter(this,datas);
		audiabook_listview.setAdapter(adapter);
		audiabook_listview.setDividerHeight((int) BaseUtil.dip2px(this, 1));
		audiabook_listview.setOnItemClickListener(this);
		
		load_more.setVisibility(View.GONE);
		audiabook_listview.setVisibility(View.VISIBLE);
		
		mediadatas = new ArrayList<Media>();
		// Each title is the episode name plus its number, e.g. name "A" with nvolume 3 gives "A
		// 第3集" (episode 3); the artist is the book's author.
		for(Json j : datas)
		{
			Media m = new Media("",j.getVcname()+" "+"第"+j.getNvolume()+"集",bookInformation.getVcauthor(),0L,j.getVcresurl());
			mediadatas.add(m);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_book_memo:
				// The arrow image is looked up inside the tapped memo layout.
				ImageView img = (ImageView)view.findViewById(R.id.memo_more);
				if(showMemoShort)
				{
					audiobook_memo.setText(bookInformation.getVcmemo());
					img.setBackgroundResource(R.drawable.arrow_up);
				}else{
					audiobook_memo.setText(StringUtils.getSimpleString(bookInformation.getVcmemo(), 50));
					img.setBackgroundResource(R.drawable.arrow_down);
				}
				// Flipped after the text change, so each tap alternates between full and short
				// memo.
				showMemoShort =!showMemoShort;
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position 1 is the book header; episode rows start at 2, so position 2 plays mediadatas
		// index 0.
		if(i!=1)
		{

			Intent intent=new Intent(AudioBooksInformationActivity.this, Mp3PlayerActivity.class);
			// The player gets the full list as Gson JSON and starts at "postion", so it can move
			// between episodes.
			intent.putExtra("mediadatas",new Gson().toJson(mediadatas));
			intent.putExtra("postion",i-2);
			startActivity(intent);
		}
		
	
	}

}
