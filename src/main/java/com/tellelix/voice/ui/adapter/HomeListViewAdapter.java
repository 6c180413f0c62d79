/*
 * Fills the home screen list: each row shows one section's banner image and up to three entry
 * thumbnails, and turns taps into screen launches. getView binds a HomeJson to a recycled
 * MainHolder and attaches three kinds of listener. The three-point button opens a web page for the
 * section type. An entry row and the banner each look up one resource by id through oneResPlay or
 * finNewsById. Those methods build a numbered URL, fetch it, and start the target activity only
 * when a Handler or callback gets a non-empty reply. findVideoById and findVideohandler share the
 * resourceId field, which the request step sets before the reply is read.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.HomeJson;
import com.tellelix.voice.common.model.HomeListJson;
import com.tellelix.voice.common.model.HotMoreJson;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.common.model.Param;
import com.tellelix.voice.ui.holder.MainHolder;
import com.tellelix.voice.ui.meapp.AudioBooksDetailActivity;
import com.tellelix.voice.ui.meapp.AudioBooksInformationActivity;
import com.tellelix.voice.ui.meapp.MusicMoreListActivity;
import com.tellelix.voice.ui.meapp.NewsInformationActivity;
import com.tellelix.voice.ui.meapp.NoDoubleClickListener;
import com.tellelix.voice.ui.meapp.RadioDetailActivity;
import com.tellelix.voice.ui.meapp.ResPlayActivity;
import com.tellelix.voice.ui.meapp.ResPlayWithUrlActivity;
import com.tellelix.voice.ui.meapp.VideoDetailActivity;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.JsonToDataUtils;
import com.tellelix.voice.utils.MeURLUtils;
import com.tellelix.voice.utils.ParseJsonByGson;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;

import java.util.List;

/**
 * List adapter over HomeJson sections. Row sizes come from the three rectangles given at
 * construction, and every lookup reply is delivered to one of the Handler fields below.
 */
public class HomeListViewAdapter extends BaseAdapter {

    /**
     * Rectangles computed by the caller. Their sizes are reapplied to each row on every getView
     * call: the banner's height, each thumbnail's width and height, and each right-hand text
     * block's width and height.
     */
    private BaseUtil.Rect m_wrect_bigimg;
    private BaseUtil.Rect m_wrect_leftimg;
    private BaseUtil.Rect m_wrect_rightlay;
    /**
     * Backing list, held by reference, not copied. getCount treats null as empty, but getItem and
     * getView index it directly, so they are only called with positions below getCount.
     */
    private List<HomeJson> m_wdatas;
    private Activity activity;
    /**
     * options1 is used for the banner and options2 for the entry thumbnails. They differ only in
     * the placeholder drawable shown while loading, for an empty URI and on failure.
     */
    DisplayImageOptions options1;
    DisplayImageOptions options2;
    /**
     * Preferences opened once in the constructor. Every lookup passes them to
     * UserUtils.checkUserAuth to get the first argument of its request.
     */
    SharedPreferences spfs;
    public HomeListViewAdapter(Activity activity, List<HomeJson> m_wdatas, BaseUtil.Rect m_wrect_bigimg, BaseUtil.Rect m_wrect_leftimg, BaseUtil.Rect m_wrect_rightlay) {
        this.activity = activity;
        this.m_wdatas = m_wdatas;
        this.m_wrect_bigimg = m_wrect_bigimg;
        this.m_wrect_leftimg = m_wrect_leftimg;
        this.m_wrect_rightlay = m_wrect_rightlay;
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves decoded bitmap memory at the
        // cost of alpha. Images are cached both in memory and on disc.
        options1 =new DisplayImageOptions.Builder().
                showStubImage(R.drawable.default_home_item_adv).
                showImageForEmptyUri(R.drawable.default_home_item_adv).
                showImageOnFail(R.drawable.default_home_item_adv).
                cacheInMemory(true).cacheOnDisc(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();
        options2 =new DisplayImageOptions.Builder().
                showStubImage(R.drawable.default_home_item).
                showImageForEmptyUri(R.drawable.default_home_item).
                showImageOnFail(R.drawable.default_home_item).
                cacheInMemory(true).cacheOnDisc(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();
        // Shared by every request this adapter sends, so the preferences must be opened before any
        // listener can fire.
        spfs = SPUtils.getInstance(activity, "voice_sp_info", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the ListView asks for no views and getView never indexes a
        // missing list.
        return (m_wdatas!=null)?m_wdatas.size():0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds check of its own, so an index at or above getCount throws from List.get.
        return m_wdatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list is not reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MainHolder holder = null;
        final HomeJson t = m_wdatas.get(i);
        try {
            // First use of this row view: inflate it, let ViewUtils.inject fill the holder's
            // annotated fields from it, and store the holder as the view's tag. Later calls then
            // skip the lookups by reading the tag back.
            if (view == null) {
                holder = new MainHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.home_listview_item_layout, null);
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (MainHolder)view.getTag();
            }
            // One LayoutParams instance is shared by all three thumbnails. Their sizes are always
            // equal, so setting it three times is enough.
            RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(m_wrect_leftimg.getWidth(),m_wrect_leftimg.getHeight());
            holder.g_w_main_imgae1.setLayoutParams(imgParam);
            holder.g_w_main_imgae2.setLayoutParams(imgParam);
            holder.g_w_main_imgae3.setLayoutParams(imgParam);
            // ALIGN_PARENT_RIGHT pins each text block to the row's right edge with the width given
            // by m_wrect_rightlay.
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(m_wrect_rightlay.getWidth(),m_wrect_rightlay.getHeight());
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.g_w_main_other_lay1.setLayoutParams(rightParams);
            holder.g_w_main_other_lay2.setLayoutParams(rightParams);
            holder.g_w_main_other_lay3.setLayoutParams(rightParams);
            // The banner spans the full width, and only its height comes from the rectangle, so
            // its aspect ratio depends on the screen width.
            LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,m_wrect_bigimg.getHeight());
            holder.g_w_main_imageBig.setLayoutParams(bigParams);
            holder.g_w_main_topType.setText(t.getVcname());
            // The URL is the image path plus "?" and the suffix from BaseUtil.getUrlSuffix. The
            // image cache keys on the whole string, so a different suffix means a fresh download.
            ImageLoader.getInstance().displayImage(t.getVcadvimagepath() +"?"+BaseUtil.getUrlSuffix(activity),holder.g_w_main_imageBig,options1);
            // The listener captures this row's HomeJson. A tap later acts on the section that was
            // bound when the row was last drawn.
            holder.g_w_main_imageBig.setOnClickListener(new BigImageClickLitener(t));
            List<HomeListJson> tt = t.getList();
            // Up to three entries are shown. An item row with no entry is hidden, so a recycled
            // view shows none of what it last showed there, and offers no stale tap.
            holder.line_1.setVisibility(tt != null && tt.size()>0 ? View.VISIBLE : View.GONE);
            holder.line_2.setVisibility(tt != null && tt.size()>1 ? View.VISIBLE : View.GONE);
            holder.line_3.setVisibility(tt != null && tt.size()>2 ? View.VISIBLE : View.GONE);
            // Each block fills title, memo and thumbnail from entry 0, 1 or 2 of the section list,
            // and binds a listener that carries both the entry and its section. With two entries,
            // for example, only the first two blocks run, and the third row stays hidden by the
            // visibility step above.
            if (tt != null && tt.size()>0){
                holder.g_w_main_title1.setText(tt.get(0).getVcname());
                holder.g_w_main_name1.setText(tt.get(0).getVcmemo());
                ImageLoader.getInstance().displayImage(tt.get(0).getVcimagepath()  +"?"+BaseUtil.getUrlSuffix(activity),holder.g_w_main_imgae1,options2);
                holder.line_1.setOnClickListener(new ThreeItemClickListener(tt.get(0), t));
            }
            if (tt != null && tt.size()>1){
                holder.g_w_main_title2.setText(tt.get(1).getVcname());
                holder.g_w_main_name2.setText(tt.get(1).getVcmemo());
                ImageLoader.getInstance().displayImage(tt.get(1).getVcimagepath() +"?"+BaseUtil.getUrlSuffix(activity),holder.g_w_main_imgae2,options2);
                holder.line_2.setOnClickListener(new ThreeItemClickListener(tt.get(1), t));
            }
            if (tt != null && tt.size()>2){
                holder.g_w_main_title3.setText(tt.get(2).getVcname());
                holder.g_w_main_name3.setText(tt.get(2).getVcmemo());
                ImageLoader.getInstance().displayImage(tt.get(2).getVcimagepath() +"?"+BaseUtil.getUrlSuffix(activity),holder.g_w_main_imgae3,options2);
                holder.line_3.setOnClickListener(new ThreeItemClickListener(tt.get(2), t));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Runs after the try block, so even if binding throws partway the row stays visible and
        // its three-point button still gets a listener.
        holder.item_lay.setVisibility(View.VISIBLE);
        // The button target depends only on the section type, so the listener needs just the
        // HomeJson.
        holder.g_w_threepoint_lay.setOnClickListener(new ThreePointClickListener(t));
        // Only for these two app keys is the button's visibility set on every bind. It is hidden
        // when the section name equals that fixed string, and shown again otherwise, so a recycled
        // row does not keep a hidden button. For any other key the visibility is left as the
        // layout sets it.
        if (Constants.APPKEY.equals("80001") || Constants.APPKEY.equals("80003")){
            if (t.getVcname().equals("电影")){
                holder.g_w_threepoint_lay.setVisibility(View.GONE);
            } else {
                holder.g_w_threepoint_lay.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Opens ResPlayWithUrlActivity on a page URL chosen by the section's ntype. Every case sends
     * an empty TITLE and a RESURL from BaseUtil.getPagesUrl with a per-type key.
     */
    private class ThreePointClickListener implements View.OnClickListener{

        HomeJson t;
        public ThreePointClickListener(HomeJson t){
            this.t = t;
        }

        /**
         * An ntype not listed in the switch starts nothing, so the tap is ignored.
         */
        @Override
        public void onClick(View view) {
            //3点内容点击监听
            Intent intent = new Intent(activity, ResPlayWithUrlActivity.class);
            // FLAG false is set before the switch, so every page opened here carries it. The
            // lookup handlers below send FLAG true to the same activity with a resource URL
            // instead.
            intent.putExtra("FLAG",false);
            // Each case differs only in the key given to getPagesUrl. For example, ntype 20 sends
            // the "radio" page URL.
            switch (t.getNtype()){
                case 2: // 音乐
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("music"));
                    activity.startActivity(intent);
                    break;
                case 20: // 电台
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("radio"));
                    activity.startActivity(intent);
                    break;
                case 6: // 视频
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("video"));
                    activity.startActivity(intent);
                    break;
                case 21: // 新闻
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("news"));
                    activity.startActivity(intent);
                    break;
                case 5: // 电视剧
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("tv"));
                    activity.startActivity(intent);
                    break;
                case 4: // 电影
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("movie"));
                    activity.startActivity(intent);
                    break;
                case 8: // 动漫
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("anime"));
                    activity.startActivity(intent);
                    break;
                case 19: // 微电影
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("vmovie"));
                    activity.startActivity(intent);
                    break;
                case 25: // 院线影片
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("cinema"));
                    activity.startActivity(intent);
                    break;
                case 7: // 有声书
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("book"));
                    activity.startActivity(intent);
                    break;
                case 23: // 公开课
                    intent.putExtra("TITLE", "");
                    intent.putExtra("RESURL", BaseUtil.getPagesUrl("lesson"));
                    activity.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Handles a tap on one of the three entry rows. It extends NoDoubleClickListener, so the work
     * runs in onNoDoubleClick rather than onClick.
     */
    private class ThreeItemClickListener extends NoDoubleClickListener{
        HomeListJson tt;
        HomeJson t;
        public ThreeItemClickListener(HomeListJson tt,HomeJson t){
            this.tt = tt;
            this.t = t;
        }
        @Override
        public void onNoDoubleClick(View view) {
            // The section's ntype picks the branch, and the entry's vcid becomes the lookup id.
            // Every branch except news wraps that id in a Json and calls oneResPlay with advorlist
            // 1, which selects the by-resource-id URL in the find methods.
            switch (t.getNtype()){
                case 2: // 音乐
                    Json json1 = new Json();
                    // vcid must be a decimal integer string. Otherwise Integer.parseInt throws
                    // NumberFormatException and nothing is opened.
                    json1.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json1,"MainFragment_Music",1);
                    break;
                case 20: // 电台
                    Json json_radio = new Json();
                    json_radio.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_radio,"MainFragment_Radio",1);
                    break;
                case 6: // 视频
                    Json json_video = new Json();
                    json_video.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_video,"MainFragment_Video",1);
                    break;
                case 21: // 新闻
                    // Type 2 makes finNewsById fetch a single object by resource id, not the first
                    // item of a list.
                    finNewsById(Integer.parseInt(tt.getVcid()),2);
                    break;
                case 5: // 电视剧
                    Json json_television = new Json();
                    json_television.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_television,"MainFragment_TVPlay",1);
                    break;
                case 4: // 电影
                    Json json_movie = new Json();
                    json_movie.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_movie,"MainFragment_Movie",1);
                    break;
                case 8: // 动漫
                    Json json_cartoons = new Json();
                    json_cartoons.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_cartoons,"MainFragment_Anime",1);
                    break;
                case 19: // 微电影
                    Json json_vcinema = new Json();
                    json_vcinema.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_vcinema,"MainFragment_Mmovie",1);
                    break;
                case 25: // 院线影片
                    Json json_cinema = new Json();
                    json_cinema.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_cinema,"MainFragment_Cinemas",1);
                    break;
                case 7: // 有声书
                    Json json_audio = new Json();
                    json_audio.setNid(Integer.parseInt(tt.getVcid()));
                    // The name is copied only here, because oneResPlay's listen-book branch is the
                    // one that reads getVcname and passes it as BOOKNAME.
                    json_audio.setVcname(tt.getVcname());
                    oneResPlay(t.getNtype(), json_audio,"MainFragment_Listenbook",1);
                    break;
                case 23: // 公开课
                    Json json_lesson = new Json();
                    json_lesson.setNid(Integer.parseInt(tt.getVcid()));
                    oneResPlay(t.getNtype(), json_lesson,"MainFragment_Lesson",1);
                    break;
            }
        }
    }

    /**
     * Handles a tap on the section banner. Here the id comes from the section's advId rather than
     * from an entry.
     */
    private class BigImageClickLitener extends NoDoubleClickListener{
        HomeJson t;
        public BigImageClickLitener(HomeJson t){
            this.t = t;
        }
        @Override
        public void onNoDoubleClick(View view) {
            // Music, radio, video and audiobook banners open a list or detail activity with the
            // advId directly. Other types go through oneResPlay with advorlist 2, which makes the
            // find methods use the ad-id URL with count "0".
            switch (t.getNtype()){
                case 2: // 音乐
                    Intent music = new Intent(activity,MusicMoreListActivity.class);
                    music.putExtra("title", t.getVcname());
                    // advId must parse as an integer. The four direct-launch cases use differently
                    // spelled extra keys (advId, ADVID) for the same value, matching what each
                    // target activity reads.
                    music.putExtra("advId", Integer.parseInt(t.getAdvId()));
                    activity.startActivity(music);
                    break;
                case 20: // 电台
                    Intent radio = new Intent(activity,RadioDetailActivity.class);
                    radio.putExtra("isfromadv", true);
                    radio.putExtra("TITLE", t.getVcname());
                    radio.putExtra("advId", Integer.parseInt(t.getAdvId()));
                    activity.startActivity(radio);
                    break;
                case 6: // 视频
                    Intent video = new Intent(activity,VideoDetailActivity.class);
                    video.putExtra("ADVLIST", true);
                    video.putExtra("TITLE", t.getVcname());
                    video.putExtra("ADVID", Integer.parseInt(t.getAdvId()));
                    activity.startActivity(video);
                    break;
                case 21: // 新闻
                    // Type 1 makes finNewsById request a list by ad id and open its first item.
                    finNewsById(Integer.parseInt(t.getAdvId()),1);
                    break;
                case 5: // 电视剧
                    Json json_television = new Json();
                    json_television.setNid(Integer.parseInt(t.getAdvId()));
                    // Example: a TV banner with advId "12" builds a Json with nid 12. oneResPlay
                    // then calls findTVPlayById with flag 2, which sets count "0" and uses URL
                    // number 2107.
                    oneResPlay(t.getNtype(), json_television,"MainFragment_TVPlay",2);
                    break;
                case 4: // 电影
                    Json json_movie = new Json();
                    json_movie.setNid(Integer.parseInt(t.getAdvId()));
                    oneResPlay(t.getNtype(), json_movie,"MainFragment_Movie",2);
                    break;
                case 8: // 动漫
                    Json json_cartoons = new Json();
                    json_cartoons.setNid(Integer.parseInt(t.getAdvId()));
                    oneResPlay(t.getNtype(), json_cartoons,"MainFragment_Anime",2);
                    break;
                case 19: // 微电影
                    Json json_vcinema = new Json();
                    json_vcinema.setNid(Integer.parseInt(t.getAdvId()));
                    oneResPlay(t.getNtype(), json_vcinema,"MainFragment_Mmovie",2);
                    break;
                case 25: // 院线影片
                    Json json_cinema = new Json();
                    json_cinema.setNid(Integer.parseInt(t.getAdvId()));
                    oneResPlay(t.getNtype(), json_cinema,"MainFragment_Cinemas",2);
                    break;
                case 7: // 有声书
                    // mainbig and isFromAdvList tell AudioBooksDetailActivity that it was opened
                    // from the home banner with an ad id.
                    Intent book = new Intent(activity,AudioBooksDetailActivity.class);
                    book.putExtra("isFromAdvList",true);
                    book.putExtra("TITLE",t.getVcname());
                    book.putExtra("advId",Integer.parseInt(t.getAdvId()));
                    book.putExtra("mainbig",true);
                    activity.startActivity(book);
                    break;
                case 23: // 公开课
                    Json json_lesson = new Json();
                    json_lesson.setNid(Integer.parseInt(t.getAdvId()));
                    oneResPlay(t.getNtype(), json_lesson,"MainFragment_Lesson",2);
                    break;
            }
        }
    }

    /**
     * Dispatches a lookup by restype, which callers pass as the section's ntype and is matched
     * against the Constants type values. advorlist[0] is read only by the types whose find method
     * takes a flag, so those types need at least one value passed. A restype matching no constant
     * does nothing.
     */
    private void oneResPlay(int restype, Json t, String comefrom,int...advorlist){
        switch (restype){
            case Constants.TYPEMUSIC:
                findSongById(t);
                break;
            case Constants.TYPEMOVIE:
                findMovieById(t,advorlist[0]);
                break;
            case Constants.TYPETVPLAY:
                findTVPlayById(t,advorlist[0]);
                break;
            case Constants.TYPEVIDEO:
                findVideoById(t);
                break;
            case Constants.TYPEANIME:
                findAnimeById(t,advorlist[0]);
                break;
            case Constants.TYPEMMOVIE:
                findMmovieById(t,advorlist[0]);
                break;
            case Constants.TYPERADIO:
                findRadioById(t);
                break;
            case Constants.TYPECINEMAS:
                findCinemasById(t,advorlist[0]);
                break;
            // The audiobook branch fetches nothing. It opens the information screen directly with
            // the Json's nid and name.
            case Constants.TYPELISTENBOOK:
                Intent book = new Intent(activity,AudioBooksInformationActivity.class);
                book.putExtra("BOOKRESID",t.getNid());
                book.putExtra("BOOKNAME",t.getVcname());
                activity.startActivity(book);
                break;
            case Constants.TYPELESSON:
                findLessonById(t,advorlist[0]);
                break;
        }
    }

    /**
     * Written by findVideoById and read by findVideohandler. It is the only link between a video
     * request and its reply, so the reply uses whatever id the most recent call stored.
     */
    String resourceId;
    //歌曲的点击事件
    public void findSongById(Json t) {
        // Builds URL number 614 with the id and hands it to JsonToDataUtils. That call reports
        // back through findSonghandler instead of returning a result, so this method returns
        // before any data arrives.
        Param param = new Param();
        param.setId("" + t.getNid());
        JsonToDataUtils jsonUtils = new JsonToDataUtils(activity);
        String url = MeURLUtils.getUrlPathByUrlNum(614, param);
        BaseUtil.doURLLog("查询一个音乐", url);
        // The handler is passed by reference, so the reply is processed on the looper that handler
        // belongs to.
        jsonUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findSonghandler);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the adapter. It only reacts to Constants.GETDATASUCCESS and treats msg.obj
     * as a List of Json.
     */
    public Handler findSonghandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any other msg.what, including failures, falls through silently, so a failed lookup
            // opens nothing.
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> jsons = (List<Json>)msg.obj;
                    // Only the first item of a non-empty list is used. Its vcresurl is opened in
                    // ResPlayWithUrlActivity with FLAG true.
                    if (jsons != null && jsons.size() >0){
                        Json json = jsons.get(0);
                        Intent intent1 = new Intent(activity,ResPlayWithUrlActivity.class);
                        intent1.putExtra("TITLE", "");
                        intent1.putExtra("FLAG",true);
                        intent1.putExtra("RESURL",json.getVcresurl());
                        activity.startActivity(intent1);
                    }
                    break;
            }
        }
    };

    //电台的点击事件
    public void findRadioById(Json t) {
        Param param = new Param();
        param.setId("" + t.getNid());
        String url = MeURLUtils.getUrlPathByUrlNum(806, param);
        BaseUtil.doURLLog("查找一个电台", url);
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        // Same request pattern as findSongById, with URL number 806 and the radio handler.
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findRadiohandler);
    }
    /**
     * Same shape as findSonghandler: on success with a non-empty list, opens the first radio's
     * vcresurl in ResPlayWithUrlActivity with FLAG true.
     */
    public Handler findRadiohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> datas = (List<Json>)msg.obj;
                    if (datas != null && datas.size() > 0){
                        Json json = datas.get(0);
                        Intent intent = new Intent(activity,ResPlayWithUrlActivity.class);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("FLAG",true);
                        intent.putExtra("RESURL",json.getVcresurl());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //电影的点击事件
    public void findMovieById(Json t,int advorlist) {
        // Shared pattern of the find methods that take a flag. Value 1 looks up by resource id
        // with one URL number, and any other value looks up by ad id with the next number and
        // count "0". For example, advorlist 2 with nid 7 builds URL 507 with id "7" and count "0".
        Param param = new Param();
        String url;
        if (advorlist == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(506, param);
            BaseUtil.doURLLog("查找一个电影",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(507, param);
            BaseUtil.doURLLog("根据广告ID查找一个电影",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        // The reply for either branch goes to the same handler, so it cannot tell which lookup it
        // answers.
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findMoviehandler);
    }
    /**
     * On success with a non-empty list, passes the first Json itself as the JSON extra, with
     * RESTYPE 4, to ResPlayActivity.
     */
    public Handler findMoviehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity, ResPlayActivity.class);
                        intent.putExtra("JSON", list.get(0));
                        intent.putExtra("RESTYPE",4);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //微电影的点击事件
    public void findMmovieById(Json t,int advorlist) {
        // Same two-branch rule as findMovieById, with URL numbers 1106 and 1107.
        Param param = new Param();
        String url;
        if (advorlist == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(1106, param);
            BaseUtil.doURLLog("查找一个微电影",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(1107, param);
            BaseUtil.doURLLog("根据广告ID查找一个微电影",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findMmoviehandler);
    }
    /**
     * Like the movie handler, but sends RESTYPE 19.
     */
    public Handler findMmoviehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity,ResPlayActivity.class);
                        intent.putExtra("JSON",list.get(0));
                        intent.putExtra("RESTYPE",19);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //电视剧的点击事件
    public void findTVPlayById(Json t, int flag) {
        // Same rule as findMovieById, with URL numbers 2106 for a resource id and 2107 for an ad
        // id.
        Param param = new Param();
        String url;
        if (flag == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(2106, param);
            BaseUtil.doURLLog("查找一个电视剧",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(2107, param);
            BaseUtil.doURLLog("根据广告ID查找一个电视剧",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findTVPlahandler);
    }

    /**
     * Opens ResPlayActivity with the first result and RESTYPE 4, the same value the movie handler
     * sends.
     */
    public Handler findTVPlahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity,ResPlayActivity.class);
                        intent.putExtra("JSON",list.get(0));
                        intent.putExtra("RESTYPE",4);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //公开课的点击事件
    public void findLessonById(Json t,int type) {
        // Same rule, with URL numbers 3106 and 3107.
        Param param = new Param();
        String url;
        if (type == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(3106, param);
            BaseUtil.doURLLog("查找一个公开课",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(3107, param);
            BaseUtil.doURLLog("根据广告ID查找一个公开课",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findLessonhandler);
    }

    /**
     * Also sends RESTYPE 4 along with the first result.
     */
    public Handler findLessonhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity,ResPlayActivity.class);
                        intent.putExtra("JSON",list.get(0));
                        intent.putExtra("RESTYPE",4);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //根据传过来的视类型跳转动漫一级页面
    public void findAnimeById(final Json t,int type) {
        // Same rule, except the ad-id branch uses URL number 408, not the next number after 406.
        Param param = new Param();
        String url;
        if (type == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(406, param);
            BaseUtil.doURLLog("查找一个动漫",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(408, param);
            BaseUtil.doURLLog("根据广告ID查找一个动漫",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findAnimehandler);
    }

    /**
     * Opens the first result with RESTYPE 8.
     */
    public Handler findAnimehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity,ResPlayActivity.class);
                        intent.putExtra("JSON",list.get(0));
                        intent.putExtra("RESTYPE",8);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //根据传过来的视类型跳转视频
    public void findVideoById(Json t) {
        // Unlike the other lookups this one has no flag: banner video taps open
        // VideoDetailActivity directly, so only entry ids reach here. URL number 311 is used.
        Param param = new Param();
        param.setId("" + t.getNid());
        // Stored before the request is sent so the reply handler can build the play URL with it.
        resourceId = "" + t.getNid();
        String url = MeURLUtils.getUrlPathByUrlNum(311, param);
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        BaseUtil.doURLLog("视频资源地址", url);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findVideohandler);
    }

    /**
     * Builds the Intent before checking the list, but starts it only when the list has an item. No
     * RESTYPE extra is added here.
     */
    public Handler findVideohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>) msg.obj;
                    Intent intent = new Intent(activity, ResPlayActivity.class);
                    if (list != null && list.size() > 0) {
                        Json json = list.get(0);
                        // Passes the stored resourceId, the fixed values "class" and "0", the
                        // result's nid and its original vcresurl to MeURLUtils.doKuLiuPlayUrl,
                        // then overwrites vcresurl with the returned URL. The Json sent to
                        // ResPlayActivity therefore carries the derived URL.
                        String playUrl = MeURLUtils.doKuLiuPlayUrl(activity, resourceId, "class", "0", "" + json.getNid(), json.getVcresurl());
                        json.setVcresurl(playUrl);
                        intent.putExtra("JSON", json);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    //新闻
    private void finNewsById(int id, final int type) {
        // News uses HttpDataUtils with an inline callback instead of a Handler, so the callback
        // keeps the final type to choose how to parse the reply.
        String url;
        // Type 1 (banner) asks URL 4107 for the first page, count "0" and pageSize "20", by ad id.
        // Type 2 (entry) asks URL 4005 for one item by resource id.
        if (type == 1){
            Param param = new Param();
            param.setId("" + id);
            param.setCount("0");
            param.setPageSize("20");
            url = MeURLUtils.getUrlPathByUrlNum(4107, param);
        } else {
            Param param = new Param();
            param.setId("" + id);
            url = MeURLUtils.getUrlPathByUrlNum(4005, param);
        }
        BaseUtil.doURLLog("查询头条资源地址", url);
        // A GET with empty RequestParams, because every argument is already in the URL.
        HttpDataUtils.getJsonFromNet(UserUtils.checkUserAuth(spfs), HttpRequest.HttpMethod.GET, url, new RequestParams(), new HttpDataUtilsCallback<String>() {
            @Override
            public void onGetTrueDataSuccess(String result) {
                HotMoreJson t = null;
                // A list reply gives its first element, and an empty or null list leaves t null. A
                // single-object reply is parsed straight into HotMoreJson.
                if (type == 1){
                    List<HotMoreJson> lt = ParseJsonByGson.getListOfClass(result, new TypeToken<List<HotMoreJson>>() {}.getType());
                    if (lt!= null && lt.size() >0){
                        t = lt.get(0);
                    }
                } else {
                    t = ParseJsonByGson.getSingleOfClass(result, HotMoreJson.class);
                }
                // Starts NewsInformationActivity only when parsing produced an item. The extras
                // carry its content, id, title for sharing, list image, like count and collect
                // count.
                if (t!= null){
                    Intent intent = new Intent(activity,NewsInformationActivity.class);
                    intent.putExtra("CONTENT", t.getContent());
                    intent.putExtra("RESIDS", t.getId());
                    // The screen title is a fixed string, and the item's own title goes in SHARE
                    // instead.
                    intent.putExtra("TITLE", "精彩内容");
                    intent.putExtra("SHARE", t.getTitle());
                    intent.putExtra("listimg", t.getListimgurl());
                    intent.putExtra("ZAN",t.getNicenum());
                    intent.putExtra("LOVE",t.getCollectnum());
                    activity.startActivity(intent);
                }
            }

            // Both failure callbacks are empty, so a server error or a connection failure leaves
            // the user on the list with nothing opened.
            @Override
            public void onGetFaildDataSuccess(String result) {

            }

            @Override
            public void onConnectFaild(String result) {

            }
        });
    }

    //院线影片
    public void findCinemasById(final Json t,int type) {
        // Same rule, with URL numbers 2506 and 2507.
        Param param = new Param();
        String url;
        if (type == 1){
            param.setId("" + t.getNid());
            url = MeURLUtils.getUrlPathByUrlNum(2506, param);
            BaseUtil.doURLLog("查找一个院线影片",url);
        } else {
            param.setId("" + t.getNid());
            param.setCount("0");
            url = MeURLUtils.getUrlPathByUrlNum(2507, param);
            BaseUtil.doURLLog("根据广告ID查找一个院线影片",url);
        }
        JsonToDataUtils jsonToDataUtils = new JsonToDataUtils(activity);
        jsonToDataUtils.getJsonList(UserUtils.checkUserAuth(spfs), url, findCinemashandler);
    }

    /**
     * Opens the first result in ResPlayActivity.
     */
    public Handler findCinemashandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GETDATASUCCESS:
                    List<Json> list = (List<Json>)msg.obj;
                    if (list != null && list.size() > 0){
                        Intent intent = new Intent(activity, ResPlayActivity.class);
                        intent.putExtra("JSON", list.get(0));
                        // RESTYPE 25 identifies this as a cinema item to the player.
                        intent.putExtra("RESTYPE",25);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };
}
