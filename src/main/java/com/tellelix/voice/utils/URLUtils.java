/*
 * Holds the server endpoint addresses and builds speech request URLs from a numeric request code
 * and a Param. getUrlPathByUrlNum picks the path for the code, and doURLParam turns the Param into
 * either an id suffix or encoded query values appended to it. The other constants are complete
 * endpoint or page addresses used elsewhere.
 */
package com.tellelix.voice.utils;

import com.tellelix.voice.common.model.Param;

import java.net.URLEncoder;

public class URLUtils {
    /**
     * Not final: reassigning it changes what getUrlPathByUrlNum returns, but the constants built
     * from it below keep the value they had when the class was initialized.
     */
    public static String SERVERPATH = "http://service.portal.example/";
    private static String SSOSERVERPATH = "http://tt.portal.example/sso/";
    private static String APPSERVERPATH = "http://v4.app.portal.example/";
    public static final int REQUEST_NUM = 101;
    /**
     * Ends with "reqstr=", so the message encoded by doURLParam becomes the value of that
     * parameter.
     */
    public static final String REQUEST_URL = "speechutility!reqspeechBef?reqstr=";
    public static final int GET_RESULT_NUM = 102;
    public static final String GET_RESULT_URL = "speechutility!toolspeech";
    public static final String HOME_REQUEST_URL = SERVERPATH + "speechutility!indexRes?city=";
    public static final String HOT_SEARCH_URL = SERVERPATH + "speechutility!searchServiceData?service=" +
            "welcome&num=3";
    public static final String LOGIN_URL = SSOSERVERPATH + "dosso!userLogin.htm";
    public static final String REGISTE_WEBVIEW_URL = SSOSERVERPATH + "dosso!showRegister.action";// 注册
    public static final String UPDATEVIP_URL = SSOSERVERPATH + "dosso!showUpregister.action";// 升级VIP
    public static final String MEMBERINFO_URL = SSOSERVERPATH + "dosso!showMemberInfo.action";
    public static final String UPDATEPASSWORD_URL = SSOSERVERPATH + "dosso!changePassword.htm";// 修改密码
    public static final String GETVALCODE_URL = SSOSERVERPATH + "dosso!obtainValCodeOther.htm";// 获取验证码
    public static final String FORGETPASSWORD_URL = SSOSERVERPATH + "dosso!resetPassword.htm";// 忘记密码
    public static final String VOICE_UPDATENAME_URL = SSOSERVERPATH +
            "dosso!updateNickName.action";
    public static final String ICONSPATH = SSOSERVERPATH + "icons/";
    public static String VIPWEBVIEW_URL = SERVERPATH + "pages/exclusive.html";// VIP专享
    public static String HELPWEBVIEW_URL = SERVERPATH + "pages/help.html";// 使用帮助
    public static final String CHECK_TIMEOUT_URL = SSOSERVERPATH + "dosso!timeoutCheck.htm";// 检测是否超时服务
    public static final String CHECK_UPDATE_URL = APPSERVERPATH + "docheckUpdate_checkupdate2";// 检测是否已经是最新

    /**
     * Example: REQUEST_NUM with message "hi" and no id gives SERVERPATH +
     * "speechutility!reqspeechBef?reqstr=hi"; GET_RESULT_NUM with id 5 gives SERVERPATH +
     * "speechutility!toolspeech_5.htm". An unknown code yields SERVERPATH plus the parameters
     * alone.
     */
    public static String getUrlPathByUrlNum(int urlNum, Param param) {
        String backUrl = "";
        switch (urlNum) {
            case REQUEST_NUM:
                backUrl = REQUEST_URL;
                break;
            case GET_RESULT_NUM:
                backUrl = GET_RESULT_URL;
                break;
            // The image upload code returns early on a different host, so param is ignored for it.
            case VOICE_UPDATEIMAGE_NUM:
                backUrl = "donews!uploadImage.action";
                return "http://app.tt.portal.example/"+backUrl;
        }
        return SERVERPATH + backUrl + doURLParam(param);
    }

    private static String doURLParam(Param param) {
        String urlParam = "";
        if (param != null) {
            try {
                // A non-null id takes priority: message and address are then ignored, and the path
                // ends in "_" + id + ".htm".
                if (param.getId() != null) {
                    urlParam += "_";
                    urlParam += param.getId();
                    urlParam += ".htm";
                } else {
                    if (param.getMessage() != null) {
                        urlParam += URLEncoder.encode(param.getMessage(), "utf-8");
                    }
                    if (param.getAddress() != null) {
                        // The address is appended as a separate "current" parameter after the
                        // message; with a null message the result starts with "&current=".
                        urlParam += "&current=";
                        urlParam += URLEncoder.encode(param.getAddress(), "utf-8");
                    }
                }
            } catch (Exception e) {
                // If encoding fails, the text built up to that point is returned, so the URL may
                // hold the message without the address.
                e.printStackTrace();
            }
        }
        return urlParam;
    }

    private static final String VOICE_UPDATEIMAGE_URL = "donews!uploadImage.action";
    public static final String GETINDEXTOPIMAGE_URL = "http://portal.example/images/adv/welcome_img_yy.png";
    // 上传图像
    public static final int VOICE_UPDATEIMAGE_NUM = 104;
    public static final String PICSERVERPATH = "http://v4.img.portal.example/image/music/res/";// 图片服务器路径

    public static final String MUSICPATH = "http://music.portal.example/cms/webapp/songPage/song.html?songlist=";
    public static final String HOME_LIST_URL = "http://v4.app.portal.example/dohome_hot2_80000_0.htm";// 推荐特色列表
 public static final String NEWSPATH = "http://app.tt.portal.example/donews_contentpage_82000.htm?id=";
}
