/*
 * Turns one JSON reply from the speech-understanding service into an AnswerModel and posts it to
 * the caller's Handler. getYuyResult reads resultCode, then service, operation and contentType,
 * and most branches end by handing a reply text, an optional link and an operation tag to
 * DealTalk. DealTalk adds the shared list of alternative results and sends a GETDATASUCCESS
 * message. Some branches also act on the device: OperApp starts or uninstalls an installed app, or
 * opens its settings page. Memo creation stores a row through addData and then schedules an alarm
 * with alertSet, which reads the id and calendar left in fields, so the fields persist between
 * calls on one instance.
 */
package com.tellelix.voice.ui.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;
import com.tellelix.voice.common.model.AnswerModel;
import com.tellelix.voice.common.model.PoiSearchInfo;
import com.tellelix.voice.common.model.Slots;
import com.tellelix.voice.common.model.WeatherInfo;
import com.tellelix.voice.ui.alarm.AlarmInfo;
import com.tellelix.voice.ui.alarm.Utils;
import com.tellelix.voice.ui.alarm.sqlite.DatabaseHelper;
import com.tellelix.voice.ui.alarm.sqlite.SQLiteUtils;
import com.tellelix.voice.ui.map.MapDialog;
import com.tellelix.voice.utils.BaseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语义结果的数据解析
 */

public class YuyUtils {
    /**
     * Fields written while parsing and read later by DealTalk, alertSet or the caller. msg keeps
     * the service's msg text, which the around, road and link replies reuse as their spoken text.
     */
    private String service, operation, contentType, msg;
    private JSONObject contentJson, slotsJson, semanticJson;
    /**
     * Set by the memo branch just before alertSet is called; alertSet takes the trigger time from
     * here and has no other source for it.
     */
    private Calendar mAlarmCalendar;// 闹钟日历
    /**
     * Row id returned by the last insert in addData. alertSet uses it as the PendingIntent request
     * code, so addData must run before alertSet. SQLite's insert returns -1 when it fails.
     */
    private long alarm_id = 0;// 闹钟编号
    /**
     * Alternatives read from moreResults. Cleared at the start of each getYuyResult call and
     * passed to every AnswerModel that DealTalk builds.
     */
    private List<String> list = new ArrayList<String>();
    private Slots slots = null;
    /**
     * Public so the caller can read them. DealTalk attaches weatherInfo only under the weather tag
     * and poiSearchInfo only under the POI tag. A value stays from an earlier call until a later
     * one replaces it.
     */
    public WeatherInfo weatherInfo = null;
    public PoiSearchInfo poiSearchInfo = null;
    /**
     * City and keyword for the PoiSearchInfo built in the POSITION branch; both start empty.
     */
    private String poiCity = "", poiKeyword = "";

    /**
     * Parses one service reply and posts the answer through mHandler. Any JSONException, such as a
     * key missing for getString, ends in the generic fallback reply at the bottom. Other
     * exceptions are not caught here.
     */
    public void getYuyResult(Context context, String result, Handler mHandler) {

        try {
            BaseUtil.doURLLog("result======", result);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result);

            // org.json reads a JSON null as the text null, which is why the third branch compares
            // resultCode against that string.
            String rc = jsonObject.getString("resultCode");// -1 0 null
            msg = jsonObject.getString("msg");
            JSONArray moreResults = null;
            // getJSONArray throws when moreResults is absent, so a reply without that key goes
            // straight to the fallback reply.
            moreResults = jsonObject.getJSONArray("moreResults");
            String[] moreResultses;
            // Cleared before parsing so alternatives from an earlier reply do not carry over.
            list.clear();
            if (moreResults.length() > 0) {
                // Flattens the array through its text form: brackets and quotes are stripped and
                // the rest is split on commas, so ["a","b"] yields a and b in order.
                moreResultses = jsonObject.getJSONArray("moreResults").toString()
                        .replace("[", "").replace("]", "").replace("\"", "")
                        .split(",");
                for (int i = 0; i < moreResultses.length; i++) {
                    list.add(i, moreResultses[i]);
                }
            }
            // resultCode -1: the reply text is taken straight from content, with no link unless
            // the service is none and the text carries one.
            if (rc.equals("-1")) {// 不可理解
                service = jsonObject.getString("service");
                BaseUtil.doURLLog("service================", service);
                if (service.equals("none")) {
                    String contentText = jsonObject.getString("content");
                    // Content of the form text---link is split at the first ---. The part before
                    // is spoken and the part after becomes the link with urlflag 1, so A---B gives
                    // text A and link B.
                    if (contentText.contains("---")) {
                        String url = contentText.substring(contentText.indexOf("---") + 3, contentText.length());
                        DealTalk(contentText.substring(0, contentText.indexOf("---")), url, 1, "", null, mHandler);
                    } else
                        DealTalk(contentText, "", 0, "", null, mHandler);
                } else
                    DealTalk(jsonObject.getString("content"), "", 0, "", null, mHandler);
            } else if (rc.equals("0")) {// 可理解
                // resultCode 0: content is either an object (obj) or plain text (str). Any other
                // contentType sends no reply, and neither does an obj reply for a service other
                // than weather or translation.
                service = jsonObject.getString("service");
                operation = jsonObject.getString("operation");
                contentType = jsonObject.getString("contentType");

                // contentType的两种类型的解析

                if (contentType.equals("obj")) {
                    contentJson = jsonObject.getJSONObject("content"
                            .replace("\\", ""));

                    if (service.equals("weather")) {// 天气查询
                        // The weather data arrives as a string that holds JSON, so it is parsed
                        // again before Gson maps its weatherinfo object onto WeatherInfo. DealTalk
                        // then attaches it under the weather tag.
                        JSONObject object = new JSONObject(contentJson
                                .getString("data"));

                        // 使用gson解析天气json
                        weatherInfo = gson.fromJson(
                                object.getJSONObject("weatherinfo").toString(),
                                WeatherInfo.class);
                        DealTalk(contentJson.getString("desc"), "", 0, "weather", null, mHandler);
                    } else if (service.equals("translation")) {// 翻译业务
                        // Joins the translations with semicolons and no trailing one. For example,
                        // dst ["x","y"] becomes x;y, and a single entry stays as it is.
                        String[] trans = contentJson.getJSONArray("dst")
                                .toString().replace("[", "").replace("]", "")
                                .replace("\"", "").split(",");
                        String text = "";
                        for (int i = 0; i < trans.length; i++) {
                            if (i == trans.length - 1) {
                                text += trans[i];
                            } else
                                text += trans[i] + ";";
                        }
                        DealTalk(text, "", 0, "", null, mHandler);
                    }

                } else if (contentType.equals("str")) {
                    // Greetings use the same text---link split as the -1 branch.
                    if (service.equals("welcome")) {// 问候/感谢/道歉/你是谁之类
                        String contentText = jsonObject.getString("content");
                        if (contentText.contains("---")) {
                            String url = contentText.substring(contentText.indexOf("---") + 3, contentText.length());
                            DealTalk(contentText.substring(0, contentText.indexOf("---")), url, 1, "", null, mHandler);
                        } else
                            DealTalk(contentText, "", 0, "", null, mHandler);
                    } else if (service.equals("around"))
                        DealTalk(msg, "", 0, "around", null, mHandler);
                    else if (service.equals("road"))
                        DealTalk(msg, "", 0, "road", null, mHandler);
                    else if (jsonObject.getString("content").contains("http:")) {// 返回的内容为链接时跳转
                        DealTalk(msg, jsonObject.getString("content"), 1, "", null, mHandler);
                    } else
                        DealTalk(jsonObject.getString("content"), "", 0, "", null, mHandler);
                }

            } else if (rc.equals("null")) {// 未理解
                // Here content is itself a JSON string, so it is parsed into contentJson. Service
                // and operation then come from inside it, not from the top level.
                contentJson = new JSONObject(jsonObject.getString("content"
                        .replace("\\", "")));
                service = contentJson.getString("service");
                operation = contentJson.getString("operation");
                if (service.equals("app")) {// APP业务
                    semanticJson = contentJson.getJSONObject("semantic");

                    // An empty semantic object means no slots were recognised, and the app branch
                    // then sends no reply.
                    if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                        slotsJson = semanticJson.getJSONObject("slots");

                        slots = gson.fromJson(slotsJson.toString(), Slots.class);

                        // DOWNLOAD and QUERY build a search link from the first usable slot in the
                        // order name, category, keyword, where the text null counts as missing.
                        // With no name and category c, the query ends in ,c and the reply names c.
                        if (operation.equals("DOWNLOAD") || operation.equals("QUERY")) {
                            String name = slots.getName();
                            String category = slots.getCategory();
                            String keyword = slots.getKeyword();
                            String url = "http://m.app.so.com/search/index?src=srp&q=";
                            if (name != null && !name.equals("null"))
                                url = url + name;
                            else if (category != null && !category.equals("null")) {
                                url = url + ",";
                                url = url + category;
                            } else if (keyword != null && !keyword.equals("null")) {
                                url = url + ",";
                                url = url + keyword;
                            }
                            if (name == null || name.equals("null")) // 没说应用名时用类别或关键词
                                name = category != null && !category.equals("null") ? category : keyword;
                            DealTalk("已帮你找到" + name + "的下载信息咯", url, 1, "", null, mHandler);
                        } else if (operation.equals("INSTALL")) {
                            String name = slots.getName();
                            DealTalk("已帮你找到" + name + "的下载信息勒", "http://m.app.so.com/search/index?src=srp&q=" + name,
                                    1, "", null, mHandler);
                        } else {
                            // Any other operation, such as LAUNCH, UNINSTALL or EXIT, is carried
                            // out on the device by OperApp.
                            String name = slots.getName();
                            OperApp(context, name, operation, mHandler);

                        }
                    }


                } else if (service.equals("map")) {// 地图服务
                    semanticJson = contentJson.getJSONObject("semantic");

                    if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                        slotsJson = semanticJson.getJSONObject("slots");

                        slots = gson.fromJson(slotsJson.toString(), Slots.class);

                        // ROUTE needs a start city. With the same start and end city, it replies
                        // with a bus route in that city. With both cities set but different, it
                        // asks about plane or train. With a start city and no end city, it gives a
                        // route in the start city. With no start city, it sends no reply.
                        if (operation.equals("ROUTE")) {// 公交路线
                            String city, startPoi, endPoi;
                            if (slots.getStartLoc().getCity() != null
                                    && slots.getEndLoc().getCity() != null) {
                                if (slots.getStartLoc().getCity()
                                        .equals(slots.getEndLoc().getCity())) {
                                    // CURRENT_CITY maps to the stored Constants.city. Either way,
                                    // every 市 is removed from the city name before it goes into
                                    // the link.
                                    if (slots.getStartLoc().getCity()
                                            .equals("CURRENT_CITY")) {
                                        city = Constants.city.replace("市", "");
                                    } else
                                        city = slots.getStartLoc().getCity()
                                                .replace("市", "");

                                    // CURRENT_POI takes the part of Constants.address after its
                                    // last dash. For A-B-C that is C. An address without a dash is
                                    // used whole, because lastIndexOf gives -1 and the substring
                                    // starts at 0.
                                    if (slots.getStartLoc().getPoi() != null
                                            && slots.getStartLoc().getPoi()
                                            .equals("CURRENT_POI")) {
                                        startPoi = Constants.address.substring(
                                                Constants.address.lastIndexOf("-") + 1,
                                                Constants.address.length());
                                    } else
                                        startPoi = slots.getStartLoc().getPoi();

                                    // The end point takes the current position first, then the
                                    // area address, then the poi slot.
                                    if (slots.getEndLoc().getPoi() != null
                                            && slots.getEndLoc().getPoi()
                                            .equals("CURRENT_POI"))
                                        endPoi = Constants.address.substring(
                                                Constants.address.lastIndexOf("-") + 1,
                                                Constants.address.length());
                                    else if (slots.getEndLoc().getAreaAddr() != null)
                                        endPoi = slots.getEndLoc().getAreaAddr();
                                    else
                                        endPoi = slots.getEndLoc().getPoi();
                                    // The city goes after wd= and the start and end points go
                                    // between the fixed %24 separators of the route query.
                                    String routeUrl =
                                            "http://map.baidu.com/mobile/webapp/search/search"
                                                    + "/qt=bt&wd=" + city
                                                    + "&from=maponline&tn=m01&ie=utf-8&sy=2&sn=2%24%24%24%24%24%24"
                                                    + startPoi
                                                    + "%24%24&en=2%24%24%24%24%24%24"
                                                    + endPoi
                                                    + "%24%24&sc=163&ec=163&c=163&pn=0&rn=5"
                                                    + "&version=5&exptype=dep/tab=line/?fromhash=1";
                                    DealTalk("亲，我帮你找了到从" + startPoi + "到" + endPoi
                                            + "的公交线路", routeUrl, 1, "", null, mHandler);
                                } else {
                                    // Different cities: asks whether to go by plane or train,
                                    // naming the end's city address or, when that is null, its
                                    // area address.
                                    DealTalk("你是想做飞机还是坐火车去呢"
                                            + (slots.getEndLoc().getCityAddr() != null ? slots
                                            .getEndLoc().getCityAddr()
                                            : slots.getEndLoc().getAreaAddr())
                                            + "呢？", "", 0, "", null, mHandler);
                                }
                            } else if (slots.getStartLoc().getCity() != null
                                    && slots.getEndLoc().getCity() == null) {
                                // Same steps as the equal-city case, with the start city standing
                                // in for both ends.
                                if (slots.getStartLoc().getCity()
                                        .equals("CURRENT_CITY")) {
                                    city = Constants.city.replace("市", "");
                                } else
                                    city = slots.getStartLoc().getCity()
                                            .replace("市", "");

                                if (slots.getStartLoc().getPoi() != null
                                        && slots.getStartLoc().getPoi()
                                        .equals("CURRENT_POI")) {
                                    startPoi = Constants.address.substring(
                                            Constants.address.lastIndexOf("-") + 1,
                                            Constants.address.length());
                                } else
                                    startPoi = slots.getStartLoc().getPoi();

                                if (slots.getEndLoc().getPoi() != null
                                        && slots.getEndLoc().getPoi()
                                        .equals("CURRENT_POI"))
                                    endPoi = Constants.address.substring(
                                            Constants.address.lastIndexOf("-") + 1,
                                            Constants.address.length());
                                else if (slots.getEndLoc().getAreaAddr() != null)
                                    endPoi = slots.getEndLoc().getAreaAddr();
                                else
                                    endPoi = slots.getEndLoc().getPoi();
                                String routeUrl =
                                        "http://map.baidu.com/mobile/webapp/search/search"
                                                + "/qt=bt&wd=" + city
                                                + "&from=maponline&tn=m01&ie=utf-8&sy=2&sn=2%24%24%24%24%24%24"
                                                + startPoi + "%24%24&en=2%24%24%24%24%24%24"
                                                + endPoi
                                                + "%24%24&sc=163&ec=163&c=163&pn=0&rn=5&"
                                                + "version=5&exptype=dep/tab=line/?fromhash=1";
                                DealTalk("亲，我帮你找了到从" + startPoi + "到" + endPoi
                                        + "的公交线路", routeUrl, 1, "", null, mHandler);
                            }
                        } else if (operation.equals("POSITION")) {// 地点定位
                            // POSITION resolves a city and a keyword. LOC_POI uses the poi slot
                            // with the current city, the given city or the area. LOC_BASIC uses
                            // the area address with the area, or else the city address with the
                            // city.
                            if (slots.getLocation().getType() != null
                                    && slots.getLocation().getType()
                                    .equals("LOC_POI")) {
                                if (slots.getLocation().getCity() != null
                                        && slots.getLocation().getCity()
                                        .equals("CURRENT_CITY")) {
                                    // Asking for the current position answers from
                                    // Constants.address with each dash removed. It returns without
                                    // building a POI reply.
                                    if (slots.getLocation().getPoi() != null
                                            && slots.getLocation().getPoi()
                                            .equals("CURRENT_POI"))
                                        { DealTalk(
                                                "你刚才在"
                                                        + Constants.address.replace(
                                                        "-", "") + ",具体点击查看地图哦",
                                                "", 0, "LOCATION", null, mHandler); return; }
                                    else {
                                        poiCity = Constants.city;
                                        poiKeyword = slots.getLocation().getPoi();
                                    }
                                } else {
                                    // With neither city nor area given, poiCity and poiKeyword are
                                    // not touched in this branch.
                                    if (slots.getLocation().getCity() != null
                                            || slots.getLocation().getArea() != null) {
                                        if (slots.getLocation().getCity() != null)
                                            poiCity = slots.getLocation()
                                                    .getCity();
                                        else if (slots.getLocation().getArea() != null)
                                            poiCity = slots.getLocation()
                                                    .getArea();
                                        poiKeyword = slots.getLocation().getPoi();
                                    }
                                }
                            } else if (slots.getLocation().getType() != null
                                    && slots.getLocation().getType()
                                    .equals("LOC_BASIC")) {
                                if (slots.getLocation().getAreaAddr() != null) {
                                    poiCity = slots.getLocation().getArea();
                                    poiKeyword = slots.getLocation().getAreaAddr();
                                } else if (slots.getLocation().getCityAddr() != null) {
                                    poiCity = slots.getLocation().getCity();
                                    poiKeyword = slots.getLocation().getCityAddr();
                                }
                            }
                            // This runs for every POSITION request but the LOCATION one, which ends at its
                            // reply above. poiCity and poiKeyword keep earlier values when no
                            // branch above set them.
                            YuyApplication.mapDialog = new MapDialog(context, R.style.Fullscreen_Dialog);
                            // poiSearchInfo must be set before DealTalk, which attaches it under
                            // the POI tag. The map dialog above is created anew for each such
                            // request.
                            poiSearchInfo = new PoiSearchInfo(poiCity, poiKeyword);
                            DealTalk("我帮你找到嘞" + poiKeyword + ",具体点击查看地图哦", "", 0, "POI", null, mHandler);
                        }
                    }

                } else if (service.equals("schedule")) {// 语音备忘

                    semanticJson = contentJson.getJSONObject("semantic");

                    if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                        slotsJson = semanticJson.getJSONObject("slots");

                        // CREATE needs both content and datetime, or else the reply asks for a
                        // time and a task. Any other schedule operation only sends the VIEW tag.
                        if (operation.equals("CREATE")) {// 创建语音备忘

                            slots = gson.fromJson(slotsJson.toString(),
                                    Slots.class);

                            if (slots.getContent() != null && slots.getDatetime() != null) {
                                // Drops the seconds from the time, so time 08:30:00 gives the
                                // date, a space and 08:30. This text is the stored alarmtime and
                                // the key for the duplicate check below.
                                String mtime = slots
                                        .getDatetime().getDate()
                                        + " "
                                        + slots.getDatetime().getTime()
                                        .substring(
                                                0,
                                                slots.getDatetime().getTime()
                                                        .lastIndexOf(":"));

                                // Scans every alarm row for an equal alarmtime. Only the reply
                                // text depends on the result: the row is still inserted and the
                                // alarm still set below.
                                SQLiteUtils dbUtils = new SQLiteUtils();
                                DatabaseHelper dbHelper = dbUtils.createDBHelper(context);
                                SQLiteDatabase db = dbHelper.getReadableDatabase();
                                Cursor cursor = db.query("alarm", null, null, null, null, null, null);
                                Boolean isHave = false;
                                while (cursor.moveToNext()) {
                                    String time = cursor.getString(cursor
                                            .getColumnIndex("alarmtime"));
                                    if (time.equals(mtime)) {
                                        isHave = true;
                                        break;
                                    }
                                }
                                cursor.close();
                                if (isHave)
                                    DealTalk("这个备忘我已帮你记下，你还可以到备忘管理看看自己都要做些什么", "", 0, "schedule",
                                            slots, mHandler);
                                else
                                DealTalk("备忘已经牢牢记住在我的脑海里，我会准点提醒你的", "",
                                        0, "schedule", slots, mHandler);

                                // Builds the trigger time. Calendar months count from zero, hence
                                // the minus one. The date must split into three parts on dashes
                                // and the time into three parts on colons, or the array access
                                // throws an exception that this method does not catch.
                                String[] date = slots.getDatetime().getDate()
                                        .split("-");
                                String[] time = slots.getDatetime().getTime()
                                        .split(":");

                                mAlarmCalendar = Calendar.getInstance();
                                mAlarmCalendar.set(Calendar.YEAR,
                                        Integer.parseInt(date[0]));
                                mAlarmCalendar.set(Calendar.MONTH,
                                        Integer.parseInt(date[1]) - 1);
                                mAlarmCalendar.set(Calendar.DAY_OF_MONTH,
                                        Integer.parseInt(date[2]));
                                mAlarmCalendar.set(Calendar.HOUR_OF_DAY,
                                        Integer.parseInt(time[0]));
                                mAlarmCalendar.set(Calendar.MINUTE,
                                        Integer.parseInt(time[1]));
                                mAlarmCalendar.set(Calendar.SECOND,
                                        Integer.parseInt(time[2]));
                                // Milliseconds are cleared so the trigger falls exactly on the
                                // given second.
                                mAlarmCalendar.set(Calendar.MILLISECOND, 0);

                                AlarmInfo alarmInfo = new AlarmInfo();
                                alarmInfo.setAlarmtime(mtime);
                                alarmInfo.setContent(slots.getContent());

                                // This local list hides the field of alternatives. The new memo
                                // goes into the list from Utils as well as into the database.
                                List<HashMap<String, String>> list = Utils
                                        .getList();
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("content", slots.getContent());

                                map.put("alarmtime", mtime);
                                list.add(map);
                                // addData stores alarm_id, which alertSet then uses as the request
                                // code, so this call must stay before alertSet.
                                addData(dbHelper, alarmInfo);
                                // WORKDAY and WEEKEND schedule no alarm here. ONCE and a missing
                                // repeat value schedule one single alarm.
                                if (slots.getRepeat() != null) {
                                    // 单次和每天重复的备忘设置提醒
                                    if (slots.getRepeat().equals("ONCE")) {
                                        // ONCE sets a single alarm and EVERYDAY a daily repeating
                                        // one, both at the time held in mAlarmCalendar.
                                        alertSet(context, slots.getContent(), mtime, "");

                                    } else if (slots.getRepeat()
                                            .equals("EVERYDAY"))
                                        alertSet(context, slots.getContent(),
                                                mtime, "EVERYDAY");
                                    else if (slots.getRepeat().equals("WORKDAY")) {

                                    } else if (slots.getRepeat().equals("WEEKEND")) {

                                    }
                                } else
                                    alertSet(context, slots.getContent(), mtime,
                                            "");
                            } else
                                DealTalk("你只要说一下什么时间提醒我干啥就行了，比如：明天早上10点提醒我"
                                        + "开会", "", 0, "", null, mHandler);
                        } else
                            DealTalk("我们在前往备忘管理的路途中", "", 0, "VIEW", null,
                                    mHandler);
                    }
                } else if (service.equals("websearch")) {// 网络搜索

                    semanticJson = contentJson.getJSONObject("semantic");

                    if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                        slotsJson = semanticJson.getJSONObject("slots");

                        slots = gson.fromJson(slotsJson.toString(),
                                Slots.class);

                        // Without a channel, the reply uses the default web search link below with
                        // the keywords URL-encoded.
                        if (slots.getChannel() != null) {
                            String url = null;
                            // The channel selects the search link, and keywords are appended
                            // URL-encoded. An unknown channel leaves url null, so nothing is sent.
                            if (slots.getChannel().equals("baidu"))
                                url = "http://m.baidu.com/s?word=" + Uri.encode(slots.getKeywords());
                            else if (slots.getChannel().equals("google"))
                                url = "http://203.0.113.25/search?newwindow=1&site=&source=hp&q=" + Uri.encode(slots.getKeywords());
                            else if (slots.getChannel().equals("bing"))
                                url = "http://cn.bing.com/search?q=" + Uri.encode(slots.getKeywords());
                            else if (slots.getChannel().equals("soso"))
                                url = "http://www.sogou.com/web?query=" + Uri.encode(slots.getKeywords());
                            else if (slots.getChannel().equals("taobao"))
                                url = "http://s.m.taobao.com/h5?q=" + Uri.encode(slots.getKeywords());
                            if (url != null)
                                DealTalk("你要的信息我正在努力搜索中", url, 1, "", null, mHandler);
                        } else
                            DealTalk("你要的信息我正在努力搜索中", "http://m.baidu.com/s?word="
                                    + Uri.encode(slots.getKeywords()), 1, "", null, mHandler);
                    }
                } else if (service.equals("website")) {// 网站

                    semanticJson = contentJson.getJSONObject("semantic");

                    if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                        slotsJson = semanticJson.getJSONObject("slots");

                        // Only OPEN replies. The url slot is passed as the link with urlflag 0;
                        // without one, the reply says that no link was found for the name.
                        if (operation.equals("OPEN")) {
                            slots = gson.fromJson(slotsJson.toString(),
                                    Slots.class);
                            if (slots.getUrl() != null) {
                                DealTalk("亲，已帮你打开" + slots.getName(), slots.getUrl(), 0, "", null, mHandler);
                            } else {
                                DealTalk("我真的不是万能的，没有找到" + slots.getName() + "的链接地址", "", 0, "", null, mHandler);
                            }
                        }
                    }

                } else if (service.equals("telephone")) {// 打电话
                    // Only CALL replies. When a code or a known contact is found, DealTalk passes
                    // the slots along under the CALL tag.
                    if (operation.equals("CALL")) {
                        semanticJson = contentJson.getJSONObject("semantic");

                        if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                            slotsJson = semanticJson.getJSONObject("slots");

                            slots = gson.fromJson(slotsJson.toString(), Slots.class);
                            BaseUtil.doURLLog("slots.getCode()=======" + slots.getCode(), "slots.getName()=======" + slots.getName());
                            // A given code takes priority over a name; an empty code counts as none.
                            if (slots.getCode() != null && !slots.getCode().equals("")) {
                                if (slots.getName() != null)
                                    DealTalk("亲爱的，已帮你呼叫" + slots.getName(), "", 0, "CALL", slots, mHandler);
                                else {
                                    DealTalk("亲爱的，已帮你呼叫" + slots.getCode(), "", 0, "CALL", slots, mHandler);
                                }
                            } else if (slots.getName() != null) {
                                // A name alone is accepted only when the contact lookup returns a
                                // non-empty number.
                                if (!BaseUtil.getContactPhoneBookFromName(context, slots.getName()).equals(""))
                                    DealTalk("亲爱的，已帮你呼叫" + slots.getName(), "", 0, "CALL", slots, mHandler);
                                else {
                                    DealTalk("没有找到" + slots.getName() + "的号码，你是不是记错了呢", "", 0, "", null, mHandler);
                                }
                            } else {
                                DealTalk("闲着无聊，你想打电话给谁呢？", "", 0, "", null, mHandler);
                            }
                        } else
                            DealTalk("你想给谁打电话呢？", "", 0, "", null, mHandler);
                    }
                } else if (service.equals("message")) {// 发短信
                    // SEND works like CALL. A non-empty code, or a name found in the contacts,
                    // sends the slots under the SEND tag. Otherwise the reply asks for a recipient
                    // or says the number was not found.
                    if (operation.equals("SEND")) {
                        semanticJson = contentJson.getJSONObject("semantic");

                        if (semanticJson != null && !semanticJson.toString().equals("{}")) {
                            slotsJson = semanticJson.getJSONObject("slots");

                            slots = gson.fromJson(slotsJson.toString(), Slots.class);

                            if (slots.getCode() != null && !slots.getCode().equals("")) {
                                DealTalk("我很贤惠的帮你整理好了短信", "", 0, "SEND", slots, mHandler);
                            } else if (slots.getName() != null) {

                                if (!BaseUtil.getContactPhoneBookFromName(context, slots.getName()).equals(""))
                                    DealTalk("我很贤惠的帮你整理好了短信", "", 0, "SEND", slots, mHandler);
                                else {
                                    DealTalk("没有找到" + slots.getName() + "的号码，你是不是记错了呢", "", 0, "", null, mHandler);
                                }
                            } else
                                DealTalk("小坏蛋，你想发短信给谁呢？", "", 0, "", null, mHandler);

                        } else
                            DealTalk("小坏蛋，你想发短信给谁呢？", "", 0, "", null, mHandler);
                    }
                }
                else if (operation.equals("ANSWER")) {
                    // Any other service whose operation is ANSWER speaks answer.text from the
                    // parsed content. All others get the fallback reply.
                    JSONObject answerObject = contentJson.getJSONObject("answer");
                    DealTalk(answerObject.getString("text"), "", 0, "", null, mHandler);
                } else
                    DealTalk("未找出结果，已反馈给客服美眉，程序猿哥哥又要加班了！", "", 0, "", null, mHandler);
            }
        } catch (JSONException e) {
            // Every JSON parsing failure ends here with the generic reply, so the handler still
            // receives a message.
            BaseUtil.doURLLog("e   ============", e.toString());
            DealTalk("未找出结果，已反馈给客服美眉，程序猿哥哥又要加班了！", "", 0, "", null, mHandler);
        }
    }

    /**
     * 处理回复结果的方法
     */
    private void DealTalk(String text, String url, int urlflag, String oper, Slots slots, Handler mHandler) {
        // Builds one AnswerModel. Empty text or url is left unset, urlflag is always set, and the
        // tag decides whether weather or POI data is attached. mHandler must not be null.
        BaseUtil.doURLLog("service============" + service, "operation============" + operation);
        AnswerModel model = new AnswerModel();
        if (!text.equals(""))
            model.setText(text);
        if (!url.equals(""))
            model.setUrl(url);
        model.setUrlflag(urlflag);
        if (!oper.equals("")) {
            model.setOper(oper);
            if (oper.equals("weather")) {
                if (weatherInfo != null)
                    model.setWeatherInfo(weatherInfo);
            } else if (oper.equals("POI")) {
                if (poiSearchInfo != null)
                    model.setPoiSearchInfo(poiSearchInfo);
            }
        }
        if (slots != null)
            model.setSlots(slots);
        model.setList(list);
        // The local msg hides the field msg. The handler receives GETDATASUCCESS with the model as
        // obj.
        Message msg = new Message();
        msg.what = Constants.GETDATASUCCESS;
        msg.obj = model;
        mHandler.sendMessage(msg);
    }

    /**
     * 操作APP（启动、卸载、关闭）
     */
    public void OperApp(Context context, String app, String oper, Handler mHandler) {
        // Looks for the package whose label equals app, or app in upper case. With several
        // matches, the last one in the list wins. Each label and package name is logged.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = BaseUtil.getAllApps(context);
        String appPackageName = "";
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pa = packages.get(i);
            String appLabel = packageManager.getApplicationLabel(
                    pa.applicationInfo).toString();
            String appPackage = pa.packageName;
            Log.d("" + i, appLabel + "  " + appPackage);

            if (app.equals(appLabel) || app.toUpperCase().equals(appLabel)) {
                appPackageName = appPackage;
            }
        }

        // LAUNCH, UNINSTALL and EXIT each send a reply. Any other operation on a found app sends
        // nothing.
        if (appPackageName != null && !appPackageName.equals("")) {
            if (oper.equals("LAUNCH")) {
                Intent intent = packageManager
                        .getLaunchIntentForPackage(appPackageName);
                if (intent == null) { // 没有可启动的界面
                    DealTalk(app + "没有可以打开的界面", "", 0, "", null, mHandler);
                    return;
                }
                context.startActivity(intent);
                DealTalk("我帮你打开了" + app, "", 0, "", null, mHandler);
            } else if (oper.equals("UNINSTALL")) {
                // UNINSTALL opens the system uninstall prompt for the package, which the user
                // still has to confirm.
                Uri uri = Uri.parse("package:" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                context.startActivity(intent);
                DealTalk("你不要的" + app + "我帮你把它扫出去了", "", 0, "", null, mHandler);
            } else if (oper.equals("EXIT")) {
                // 别的应用不能直接关闭：打开它的应用信息，由用户点强行停止
                Uri uri = Uri.parse("package:" + appPackageName);
                // The settings screen for the package opens through the package: URI, just as the
                // uninstall prompt does.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                context.startActivity(intent);
                DealTalk("服从命令，已打开" + app + "的应用信息，点强行停止就能关闭它", "", 0, "", null, mHandler);
            }
        } else
            DealTalk("我真的找不到" + app + "应用", "", 0, "", null, mHandler);
    }

    /**
     * 数据库添加闹钟
     */
    public void addData(DatabaseHelper dbHelper, AlarmInfo alarmInfo) {
        // Stores content and alarmtime, keeps the new row id in alarm_id, and closes the database
        // afterwards.
        ContentValues values = new ContentValues();
        values.put("content", alarmInfo.getContent());
        values.put("alarmtime", alarmInfo.getAlarmtime());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        alarm_id = db.insert("alarm", null, values);
        db.close();
    }

    /**
     * 设置闹钟提醒
     */
    private void alertSet(Context context, String content, String alarmtime, String repeat) {
        // The alarm fires a broadcast with this action, carrying content and alarmtime as extras.
        // The request code alarm_id gives each inserted memo its own PendingIntent, created with
        // flags 0.
        Intent intent = new Intent("android.intent.action.ALARMRECEIVER");
        intent.putExtra("content", content);
        intent.putExtra("alarmtime", alarmtime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarm_id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // EVERYDAY repeats every INTERVAL_DAY from the calendar time; any other value sets a
        // single RTC_WAKEUP alarm. Both read mAlarmCalendar, so it must be set first.
        if (repeat.equals("EVERYDAY"))
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mAlarmCalendar.getTimeInMillis(), AlarmManager
                    .INTERVAL_DAY, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmCalendar.getTimeInMillis(), pendingIntent);
    }
}
