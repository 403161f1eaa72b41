/*
 * Resets a password by phone in three requests that must happen in order. The get-code button
 * sends a valid mobile number to getVerifyCode, whose success stores the returned uid and that
 * number in uid and uidPhone. The submit button validates the form, then verifyCode checks the
 * typed code against uid. On code 1, varifyPaswd sends the new password with the same uid, and on
 * success the activity returns uidPhone as "phoneNum" with RESULT_OK and finishes. Until a code
 * request succeeds, uid is null and is passed on as it is.
 */
package com.callato.daydiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.callato.daydiary.bean.UIResponse;
import com.callato.daydiary.comm.HttpImpl;
import com.callato.daydiary.comm.UIRequestCallBack;
import com.callato.daydiary.utils.StringUtils;

import java.util.Map;

public class ModifyPswd extends Activity {

    private EditText registerMobile;

    private EditText registerVerify;

    private EditText registerPswd;

    private EditText registerPswdRe;

    private Button registerVerifyBtn;

    // 获取验证码时返回的uid,校验验证码和提交新密码时提供
    private String uid;

    // the phone number that uid belongs to
    private String uidPhone;

    /**
     * Only the phone number's format is checked here, and the number is not sent. The code check
     * and password change use uid, so the number that counts is uidPhone from the last successful
     * code request, even if the field was edited since. Passwords are trimmed before checking; the
     * phone number and code are not.
     */
    private View.OnClickListener registerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final String phoneNum = registerMobile.getText().toString();
            final String verifyCode = registerVerify.getText().toString();
            final String password = registerPswd.getText().toString().trim();
            final String passwordRe = registerPswdRe.getText().toString().trim();
            if (!StringUtils.isMobile(phoneNum)) {
                showToast("您输入的手机号不正确");
            } else if (TextUtils.isEmpty(verifyCode)) {
                showToast("请输入验证码");
            } else if (!StringUtils.isPswd(password)) {
                showToast("密码必须为6-16位的数字或字母的组合");
            } else if (!password.equals(passwordRe)) {
                showToast("两次输入的密码不一致");
            } else {
                // Arguments are uid, "2" and the typed code. Code 1 moves on to the password step,
                // -1 gets a fixed error text, and any other code shows the server's message.
                HttpImpl.getInstance().verifyCode(
                    new UIRequestCallBack<String>(ModifyPswd.this, "正在检查验证码") {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            UIResponse<Map<String, String>> uiResponse = new Gson().fromJson(
                                responseInfo.result,
                                new TypeToken<UIResponse<Map<String, String>>>() {
                                }.getType());
                            if (1 == uiResponse.getCode()) {
                                varifyPaswd(password);
                            } else if (-1 == uiResponse.getCode()) {
                                showToast("抱歉！系统发生错误");
                            } else {
                                showToast(uiResponse.getMessage());
                            }
                        }
                    }, uid, String.valueOf(2), verifyCode);

            }
        }
    };

    /**
     * A code is only requested for numbers that pass StringUtils.isMobile; otherwise only a toast
     * is shown.
     */
    private View.OnClickListener verifyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String phoneNum = registerMobile.getText().toString();
            boolean isMobile = StringUtils.isMobile(phoneNum);
            if (isMobile) {
                getVerifyCode(phoneNum);

            } else {
                showToast("请输入正确的手机号码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrj_modifypswd);

        findView();

    }

    /**
     * ModifyPswd extends Activity rather than UIActivity, so it defines its own showToast.
     */
    private void showToast(String msg) {
        Toast.makeText(ModifyPswd.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void findView() {

        registerMobile = (EditText) findViewById(R.id.registerMobile);
        registerVerify = (EditText) findViewById(R.id.registerVerify);
        registerPswd = (EditText) findViewById(R.id.registerPswd);
        registerPswdRe = (EditText) findViewById(R.id.registerPswdRe);
        registerVerifyBtn = (Button) findViewById(R.id.registerVerifyGet);
        registerVerifyBtn.setOnClickListener(verifyListener);
        // The submit button is registerBtn; both listeners are attached once here, after the
        // fields they read are found.
        findViewById(R.id.registerBtn).setOnClickListener(registerListener);
        // 返回
        findViewById(R.id.appBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ModifyPswd.this.finish();
            }
        });
    }

    private void varifyPaswd(String pawd) {

        // Sends uid, "2", the new password, and an empty string in the position where
        // ManagerPassword passes the old password.
        HttpImpl.getInstance().pswdManager(

            new UIRequestCallBack<String>(ModifyPswd.this, "正在处理请稍候") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);

                    UIResponse<String> uiResponse = new Gson().fromJson(responseInfo.result,
                        new TypeToken<UIResponse<String>>() {
                        }.getType());

                    // Unlike the other two steps, -1 is not special here: every code other than 1
                    // shows the server's message and the screen stays open.
                    if (1 == uiResponse.getCode()) {
                        // The caller receives the phone number whose code returned uid.
                        Intent intent = new Intent();
                        intent.putExtra("phoneNum", uidPhone);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(uiResponse.getMessage());
                    }

                }
            }, uid, String.valueOf(2), pawd, "");

    }

    private void getVerifyCode(final String phoneNum) {
        // Sends the number and "2"; Register sends "1" in this position.
        HttpImpl.getInstance().getVerifyCode(
            new UIRequestCallBack<String>(ModifyPswd.this, "正在获取验证码") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    UIResponse<Map<String, String>> uiResponse = new Gson().fromJson(
                        responseInfo.result,
                        new TypeToken<UIResponse<Map<String, String>>>() {
                        }.getType());

                    if (1 == uiResponse.getCode()) {
                        showToast("验证码已发送，请注意查收");

                        // uid and uidPhone are written together so they stay a pair. A later
                        // successful request replaces both, and a failed one leaves the earlier
                        // pair in place.
                        uid = uiResponse.getData().get("uid");
                        uidPhone = phoneNum;

                    } else if (-1 == uiResponse.getCode()) {
                        showToast("抱歉！系统发生错误");
                    } else {
                        showToast(uiResponse.getMessage());
                    }
                }
            }, phoneNum, String.valueOf(2));
    }
}
