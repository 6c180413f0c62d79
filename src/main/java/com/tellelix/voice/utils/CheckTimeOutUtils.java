/*
 * Runs on its own thread and writes its verdict into the static power field, which AuthUtils
 * polls. With no stored user, or with a timeout that has not yet passed, it grants access at once.
 * Otherwise it asks the server to renew the ticket, stores the new ticket, timeout and member
 * type, and sets power from the member type. It sets power to 3 when the reply is empty or its
 * vcret is not "1".
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CheckTimeOutUtils extends Thread {
    private Context activity;
    /**
     * This one static value is shared by every check. Only run() writes it, and nothing here sets
     * it back to -1.
     */
    public static int power = -1;//-1：初始，1：有权限，2：需升级VIP，3：需重新登录

    public CheckTimeOutUtils(Context activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences spfs = SPUtils.getInstance(activity, "voice_sp_info", Context.MODE_PRIVATE);
        UserInfo userInfo = UserUtils.checkUserAuth(spfs);

        if (userInfo != null) {
            try {
                String timeOut = userInfo.getTimeout();
                // The timeout is parsed in the device's default time zone. A parse failure is
                // caught below and leaves power unchanged.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date timeOut_date = sf.parse(timeOut);
                long timeOut_date_long = timeOut_date.getTime();
                long time_now_long = System.currentTimeMillis();
                // The ticket is treated as expired only when the current time in milliseconds is
                // strictly later than the timeout.
                if (time_now_long > timeOut_date_long) {
                    String ticket = userInfo.getTicket();
                    String url = URLUtils.CHECK_TIMEOUT_URL + "?ticket=" + ticket + "&" + BaseUtil.getUrlSuffix(activity);
                    HttpUtils http = new HttpUtils();
                    // sendSync blocks until the response arrives, which is acceptable because this
                    // runs off the caller's thread.
                    ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.GET, url);
                    String back = rs.readString();

                    UserInfo ui = new UserInfo();
                    Gson gson = new Gson();
                    ui = gson.fromJson(back, UserInfo.class);
                    if (ui != null && (ui.getVcret()).equals("1")) {
                        userInfo.setTicket(ui.getTicket());
                        userInfo.setTimeout(ui.getTimeout());
                        UserUtils.updateUserTimeout(spfs, ui.getTimeout());
                        SPUtils.setSharedPreferences(spfs, Constants.SPKEY_TICKET + "&&" + ui.getTicket());

                        // This removes the last comma from vcmsg so that it parses as JSON. For
                        // example, {"userType":"1",} becomes {"userType":"1"}. With no comma,
                        // substring(0, -1) throws, the outer catch handles it, and power is left
                        // unchanged.
                        String a = ui.getVcmsg();
                        String b = a.substring(0, a.lastIndexOf(","));
                        String c = a.substring(a.lastIndexOf(",") + 1, a.length());
                        String vcmsg = b + c;
                        try {
                            JSONObject jo = new JSONObject(vcmsg);
                            String vcMemberInfo = jo.getString("userType");
                            // "0" sets power to 2 (needs VIP) and "1" sets it to 1. Any other
                            // value leaves power as it was but is still stored.
                            if (vcMemberInfo.equals("0")) {
                                power = 2;
                            } else if (vcMemberInfo.equals("1")) {
                                power = 1;
                            }
                            UserUtils.updateUserMemberInfo(spfs, vcMemberInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        power = 3;
                    }
                } else {
                    //权限检查一次放行
                    power = AuthUtils.HAVEPOWER;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//未登录，放行
            power = AuthUtils.HAVEPOWER;
        }
    }
}
