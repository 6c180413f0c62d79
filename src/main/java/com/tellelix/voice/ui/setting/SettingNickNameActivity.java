/*
 * Lets a signed-in user change their nickname. onCreate loads the stored login from the
 * preferences file, and the commit button sends the input text to the rename endpoint as a GET
 * request. The network callbacks turn the reply into a Handler message, and the handler shows the
 * outcome in an auto-hiding dialog. On a success code it saves the new nickname locally and closes
 * the screen once the dialog goes away. The isClick flag is cleared on submit and set again on
 * every failure path, so only one request runs at a time.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.UserInfo;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.CustomDialog;

import org.json.JSONObject;

/**
 *  描述 设置昵称的子页面
 */
public class SettingNickNameActivity extends Activity {

    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;
    @ViewInject(R.id.et_new_nickname)
    private EditText et_new_nickname;
    /**
     * Stored login loaded in onCreate. Its username becomes the userName query parameter, and the
     * object itself is handed to the network helper with the request.
     */
    UserInfo userInfo;
    /**
     * resultCode and resultDesc are written by the network callback before it posts message 1. The
     * handler reads them when it processes that message.
     */
    String resultCode;
    String resultDesc;
    SharedPreferences sp=null;
    /**
     * Guards against repeated submits. It is false from the moment a request starts until a
     * failure message resets it; after success it stays false because the screen finishes.
     */
    private boolean isClick=true;

    /**
     * 处理修改昵称的返回结果
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            CustomDialog.Builder customBuilder ;
            customBuilder = new CustomDialog.Builder(
                    SettingNickNameActivity.this);
            // Message codes: 0 for a connection failure or an unparsable reply, 1 for a parsed
            // reply whose fields sit in resultCode and resultDesc, and 6 for a failure text
            // carried in obj.
            switch (msg.what){
                case 0:
                    customBuilder.setMessage("修改失败").setAutoHidden(2);
                    CustomDialog dialog3 = customBuilder.create();
                    dialog3.setCanceledOnTouchOutside(true);
                    dialog3.show();
                    isClick=true;
                    break;
                case 1:
                    customBuilder.setMessage(resultDesc).setAutoHidden(2);
                    final CustomDialog dialog2 = customBuilder.create();
                    dialog2.setCanceledOnTouchOutside(true);
                    dialog2.show();
                    // Only the exact code "000000" takes the success path. Any other code still
                    // shows the server's description, and re-enables the button so the user can
                    // retry.
                    if(resultCode.equals("000000")) {
                        // Writes the field's current text into the stored user info through
                        // UserUtils before the screen closes.
                        UserUtils.updateUserNickName(sp,et_new_nickname.getText().toString());
                        // Finishing is tied to the dialog's dismissal, whether by auto-hide or a
                        // touch outside, so the result is visible before the screen closes.
                        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }else{
                        isClick=true;
                    }
                    break;
                case 6:
                    String str = (String) msg.obj;
                    customBuilder.setMessage(str).setAutoHidden(2);
                    CustomDialog dialog1 = customBuilder.create();
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.show();
                    isClick=true;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting_nickname);
        ViewUtils.inject(this); // 注入view和事件
        toptitleText.setText(R.string.setting_nickname);
        sp =SPUtils.getInstance(this,"voice_sp_info", MODE_PRIVATE);
        // The commit handler reads this object's username, so a stored login is assumed to exist
        // whenever this screen opens.
        userInfo = UserUtils.checkUserAuth(sp);
    }

    // 事件
    @OnClick({R.id.commit_btn, R.id.backbtnlay })
    public void click(View v) {
        switch (v.getId()) {
            case R.id.backbtnlay:
                finish();
                break;
            case R.id.commit_btn:
                if(isClick){
                    isClick=false;
                    update(userInfo.getUsername(), et_new_nickname.getText().toString());
                }
                break;
        }
    }

    /**
     * 方法   上传昵称
     */
    private void update(String phoneNumber,String nickname) {
        // Both user-supplied values are URL-encoded, so spaces or & in a nickname cannot split the
        // query string. For example, a nickname of "a b" goes out as nickname=a%20b. The common
        // suffix from BaseUtil is appended last.
        String url= URLUtils.VOICE_UPDATENAME_URL+"?userName="+Uri.encode(phoneNumber)
                +"&appkey="+Constants.APPKEY
                +"&nickname="+Uri.encode(nickname)
                +"&"+ BaseUtil.getUrlSuffix(this);
        BaseUtil.doURLLog("修改呢称",url);
        HttpDataUtils.getJsonFromNet(userInfo, HttpRequest.HttpMethod.GET,
                url, null, new HttpDataUtilsCallback<String>() {
            @Override
            public void onGetTrueDataSuccess(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    // getString throws if either key is missing. That sends the reply to the catch
                    // branch and message 0 instead of a half-filled result.
                    resultCode=jsonObject.getString("resultCode");
                    resultDesc=jsonObject.getString("resultDesc");
                    // Both fields are set before the message is posted, so the handler, running
                    // later on the main thread, sees the values from this reply.
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=result;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    handler.sendEmptyMessage(0);
                }
            }
            @Override
            public void onGetFaildDataSuccess(String result) {
                Message msg=new Message();
                msg.what=6;
                msg.obj=result;
                handler.sendMessage(msg);
            }
            @Override
            public void onConnectFaild(String result) {
                // A connection failure shows the generic failure dialog and re-enables submit via
                // message 0.
                handler.sendEmptyMessage(0);
            }
        });
    }
}
