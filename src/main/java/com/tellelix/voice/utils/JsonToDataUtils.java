/*
 * Sends GET requests through HttpDataUtils.getJsonFromNet and turns each callback into a Message
 * posted to the caller's Handler, so the caller reacts on the handler's thread by switching on
 * message.what. Every method first appends BaseUtil.getUrlSuffix(context) to the URL, which is why
 * a Context is needed at construction. Only getJsonList parses the body, into a list of Json; the
 * other three pass the raw response string as message.obj and leave parsing to the handler.
 * Failure codes differ by method: getJsonList reports everything as what 0, getResult uses 0 for
 * server and connection failures, and the other two use Constants.FaildData or
 * Constants.ConnectFaild.
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.Json;
import com.tellelix.voice.common.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class JsonToDataUtils {
    /**
     * Shared by every getJsonList call on this instance: reset to an empty list when a request
     * starts, then replaced by the parsed result in the callback, which may set it to null.
     */
    private List<Json> m_wlist;

    private Context context;

    /**
     * The context is kept only so each request can build its URL suffix.
     */
    public JsonToDataUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取服务器返回的数据
     */
    public void getJsonList(final UserInfo user, String requestUrl,
                            final Handler handler) {
        // The suffix is joined with "?", so requestUrl must not already carry a query string;
        // getRequest is the variant for URLs that do.
        String mRequestUrl = requestUrl + "?" + BaseUtil.getUrlSuffix(context);
        m_wlist = new ArrayList<>();
        HttpDataUtils.getJsonFromNet(user, HttpRequest.HttpMethod.GET, mRequestUrl, null,
                new HttpDataUtilsCallback<String>() {
                    @Override
                    public void onGetTrueDataSuccess(String result) {
                        try {
                            // 首先拿到java bean对象
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, which falls through to the else
                            // branch below; a malformed body throws and ends in the catch block.
                            m_wlist = gson.fromJson(result,
                                    new TypeToken<List<Json>>() {
                                    }.getType());
                            if (m_wlist != null && m_wlist.size() > 0) {
                                Message message = new Message();
                                // A single element with a non-null vcmessage is treated as a
                                // server notice rather than data, so it gets its own message code.
                                if (m_wlist.size() == 1) {
                                    if (m_wlist.get(0).getVcmessage() != null) {
                                        message.what = Constants.SERVERBACKMESSAGE;
                                        // Here obj is the single Json element, not the list, so
                                        // the handler must cast obj according to what.
                                        message.obj = m_wlist.get(0);
                                    } else {
                                        message.what = Constants.GETDATASUCCESS;
                                        message.obj = m_wlist;
                                    }
                                } else {
                                    message.what = Constants.GETDATASUCCESS;
                                    message.obj = m_wlist;
                                }
                                handler.sendMessage(message);
                            } else {
                                // Reached for a null or empty list, so the handler receives
                                // GETDATASUCCESS with an obj that may be null.
                                Message message = new Message();
                                message.what = Constants.GETDATASUCCESS;
                                message.obj = m_wlist;
                                handler.sendMessage(message);
                            }
                        } catch (Exception exception) {
                            // Parse errors use what 0, the same code as server and connection
                            // failures, so the handler cannot tell them apart.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onGetFaildDataSuccess(String result) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onConnectFaild(String message) {
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * 获取首页服务器返回的数据
     */
    public void getHomeJsonList(final UserInfo user, String requestUrl,
                                final Handler handler) {
        String mRequestUrl = requestUrl + "?" + BaseUtil.getUrlSuffix(context);
        HttpDataUtils.getJsonFromNet(user, HttpRequest.HttpMethod.GET, mRequestUrl, null,
                new HttpDataUtilsCallback<String>() {
                    @Override
                    public void onGetTrueDataSuccess(String result) {
                        try {
                            Message message = new Message();
                            message.what = Constants.HomeGetList;
                            message.obj = result;
                            handler.sendMessage(message);
                        } catch (Exception exception) {
                            handler.sendEmptyMessage(Constants.FaildData);
                        }
                    }

                    @Override
                    public void onGetFaildDataSuccess(String result) {
                        handler.sendEmptyMessage(Constants.FaildData);
                    }

                    @Override
                    public void onConnectFaild(String message) {
                        // A null message is replaced by "" so the handler can treat obj as a
                        // String without a null check.
                        handler.sendMessage(handler.obtainMessage(Constants.ConnectFaild, message == null ? "" : message));
                    }
                });
    }

    /**
     * 获取请求获取服务器返回的数据
     */
    public void getRequest(final UserInfo user, String requestUrl,
                           final Handler handler) {
        // Joined with "&" because the URL already has a query: URLUtils.REQUEST_URL ends in
        // "?reqstr=", so after the encoded text the suffix becomes one more parameter.
        String mRequestUrl = requestUrl + "&" + BaseUtil.getUrlSuffix(context);
        HttpDataUtils.getJsonFromNet(user, HttpRequest.HttpMethod.GET, mRequestUrl, null,
                new HttpDataUtilsCallback<String>() {
                    @Override
                    public void onGetTrueDataSuccess(String result) {
                        try {
                            Message message = new Message();
                            message.what = Constants.ReQuestSuccess;
                            message.obj = result;
                            handler.sendMessage(message);
                        } catch (Exception exception) {
                            handler.sendEmptyMessage(Constants.FaildData);
                        }
                    }

                    @Override
                    public void onGetFaildDataSuccess(String result) {
                        handler.sendEmptyMessage(Constants.FaildData);
                    }

                    @Override
                    public void onConnectFaild(String message) {
                        handler.sendMessage(handler.obtainMessage(Constants.ConnectFaild, message == null ? "" : message));
                    }
                });
    }

    /**
     * 获取请求获取服务器返回的数据
     */
    public void getResult(final UserInfo user, String requestUrl,
                          final Handler handler) {
        String mRequestUrl = requestUrl + "?" + BaseUtil.getUrlSuffix(context);
        HttpDataUtils.getJsonFromNet(user, HttpRequest.HttpMethod.GET, mRequestUrl, null,
                new HttpDataUtilsCallback<String>() {
                    @Override
                    public void onGetTrueDataSuccess(String result) {
                        try {
                            Message message = new Message();
                            message.what = Constants.GetResultSuccess;
                            message.obj = result;
                            handler.sendMessage(message);
                        } catch (Exception exception) {
                            handler.sendEmptyMessage(Constants.FaildData);
                        }
                    }

                    @Override
                    public void onGetFaildDataSuccess(String result) {
                        // Unlike the two methods above, server and connection failures here send
                        // what 0, while a failure in the success path sends FaildData.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onConnectFaild(String message) {
                        handler.sendEmptyMessage(0);
                    }
                });
    }
}
