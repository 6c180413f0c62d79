/*
 * Lets a signed-in user change their password. The commit button checks the old and new entries
 * with UserUtils.checkPassWord, and only when both return "SUCCESS" does it send them to the
 * password endpoint as a POST. The reply is parsed with Gson into a UserInfo and handed to a
 * Handler, which shows the server message in an auto-hiding dialog. On a vcret of "1" the handler
 * calls UserUtils.doUserInfo with mode 2 and closes the screen when the dialog is dismissed. Two
 * toggle buttons switch each field between masked and plain text, and isClick blocks repeated
 * submits until a failure path resets it.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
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

/**
 *  描述 设置密码的子页面
 */
public class SettingPwdActivity extends Activity {

    @ViewInject(R.id.toptitleText)
    private TextView toptitleText;
    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    /**
     * Preferences file opened in onCreate. It is read for the stored login and passed to
     * UserUtils.doUserInfo after a successful change.
     */
    SharedPreferences sp;
    /**
     * Stored login. Its username goes into the request URL, and the object is passed to the
     * network helper.
     */
    UserInfo userInfo;
    /**
     * Set false on submit and back to true by each failure or validation message in the handler.
     * The success path leaves it false because the screen closes.
     */
    private boolean isClick=true;
    /**
     * Tracks the display mode last applied to the old-password field. It is flipped on each press
     * of that field's toggle.
     */
    private boolean isOldShow = false;
    //判断第二个密码框是否显示
    private boolean isNewShow = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            CustomDialog.Builder customBuilder ;
            customBuilder = new CustomDialog.Builder(
                    SettingPwdActivity.this);
            // Message codes: 0 for a connection failure or a reply Gson could not parse, 1 for the
            // parsed UserInfo in obj, and 6 for a validation or failure text in obj.
            switch (msg.what){
                case 0:
                    customBuilder.setMessage("修改失败").setAutoHidden(2);
                    CustomDialog dialog3 = customBuilder.create();
                    dialog3.setCanceledOnTouchOutside(true);
                    dialog3.show();
                    isClick=true;
                    break;
                case 1:
                    // Here userInfo is the parsed reply, which shadows the stored-login field of
                    // the same name.
                    UserInfo userInfo=(UserInfo)msg.obj;
                    customBuilder.setMessage(userInfo.getVcmsg()).setAutoHidden(2);
                    final CustomDialog dialog2 = customBuilder.create();
                    dialog2.setCanceledOnTouchOutside(true);
                    dialog2.show();
                    // Only vcret "1" takes the success path. Other values keep the screen open,
                    // and reset isClick so the user can submit again.
                    if(userInfo!=null && userInfo.getVcret().equals("1")) {
                        // Calls UserUtils.doUserInfo on the stored preferences with a null user
                        // and mode 2 before the screen closes.
                        UserUtils.doUserInfo(sp,null,2);
                        // Finishing waits for the dialog to be dismissed, by auto-hide or touch,
                        // so the server message is seen first.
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
        setContentView(R.layout.activity_setting_pwd);
        ViewUtils.inject(this); // 注入view和事件
        toptitleText.setText(R.string.setting_pwd);
        sp=SPUtils.getInstance(this,"voice_sp_info", MODE_PRIVATE);
        userInfo = UserUtils.checkUserAuth(sp);
    }

    // 事件
    @OnClick({R.id.commit_btn, R.id.backbtnlay, R.id.old_pwd_yaj, R.id.new_pwd_yaj })
    public void click(View v) {
        switch (v.getId()) {
            case R.id.backbtnlay:
                finish();
                break;
            case R.id.commit_btn:
                if(isClick){
                    isClick=false;
                    // Both entries are validated before anything is sent. If both fail, only the
                    // old-password message is shown, because it is tested first.
                    String passWord_old=et_old_pwd.getText().toString();
                    String backStr2 = UserUtils.checkPassWord(passWord_old);

                    String passWord_new=et_new_pwd.getText().toString();
                    String backStr3 = UserUtils.checkPassWord(passWord_new);
                    if(!backStr2.equals("SUCCESS")){
                        Message msg=new Message();
                        msg.what=6;
                        msg.obj=backStr2;
                        handler.sendMessage(msg);
                        // Returning leaves isClick false until the handler processes message 6,
                        // which sets it back to true.
                        return;
                    }else if(!backStr3.equals("SUCCESS")){
                        Message msg=new Message();
                        msg.what=6;
                        msg.obj=backStr3;
                        handler.sendMessage(msg);
                        return;
                    }
                    // Reached only when both checks returned "SUCCESS". The username comes from
                    // the stored login loaded in onCreate.
                    update(userInfo.getUsername(),passWord_old,passWord_new);
                }
                break;
            case R.id.old_pwd_yaj:
                // 记住第一个是否显示
                isOldShow = isOldShow ? false : true;
                // 判断是否要显示或隐藏密码
                if (isOldShow) {
                    // 显示
                    et_old_pwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    // Masks the text again with the password dot transformation.
                    et_old_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Requests a redraw so the new transformation shows.
                et_old_pwd.postInvalidate();// 刷新
                // Changing the transformation can move the cursor, so it is placed back at the end
                // of the text. The instanceof check guards the cast to Spannable.
                CharSequence charSequence = et_old_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText,
                            charSequence.length());
                }
                break;
            case R.id.new_pwd_yaj:
                // 记住第二个是否显示
                isNewShow = isNewShow ? false : true;
                // 判断是否要显示或隐藏密码
                if (isNewShow) {
                    // 显示
                    et_new_pwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    // Masks the new-password field again.
                    et_new_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Same redraw and cursor-to-end step as for the old-password field.
                et_new_pwd.postInvalidate();// 刷新
                CharSequence charSequence1 = et_new_pwd.getText();
                if (charSequence1 instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence1;
                    Selection.setSelection(spanText,
                            charSequence1.length());
                }
                break;
        }
    }

    /**
     * 方法   上传密码
     */
    private void update(String phoneNumber,String passWord_old,String passWord_new) {

        // Only the URL-encoded username, the app key and the common suffix go into the query
        // string.
        String url= URLUtils.UPDATEPASSWORD_URL+"?userName="+Uri.encode(phoneNumber)
                +"&appkey="+Constants.APPKEY
                +"&"+ BaseUtil.getUrlSuffix(this);
        // 新旧密码放在POST请求体中，不放进地址
        RequestParams params=new RequestParams();
        // The old password is sent under the field name valCode, and the new one under password.
        params.addBodyParameter("valCode",passWord_old);
        params.addBodyParameter("password",passWord_new);
        // 不记录含密码的完整地址
        BaseUtil.doURLLog("修改密码",URLUtils.UPDATEPASSWORD_URL);
        HttpDataUtils.getJsonFromNet(userInfo, HttpRequest.HttpMethod.POST,
                url, params, new HttpDataUtilsCallback<String>() {
            @Override
            public void onGetTrueDataSuccess(String result) {

                try{
                    // Gson builds a fresh object from the reply, so the empty instance only
                    // supplies the target class. A malformed reply throws and ends in message 0.
                    UserInfo userInfo = new UserInfo();
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(result,
                            userInfo.getClass());
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=userInfo;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    handler.sendEmptyMessage(0);
                }
            }
            @Override
            public void onGetFaildDataSuccess(String result) {
                // The helper's failure text is shown as-is through message 6, which also
                // re-enables submit.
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
