/*
 * Registers a new account by phone in three ordered requests. The get-code button sends a valid
 * mobile number to getVerifyCode, and its success stores the returned uid together with that
 * number. The register button validates the form and has verifyCode check the typed code against
 * uid. On code 1, varifyPaswd sends the password with the same uid; success returns uidPhone as
 * "phoneNum" with RESULT_OK and finishes. uid stays null until a code request succeeds and is sent
 * as it is.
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

public class Register extends Activity {
    private EditText registerMobile;

    private EditText registerVerify;

    private EditText registerPswd;

    private EditText registerPswdRe;

    private Button registerVerifyBtn;

    // 注册页面验证码返回的uid,提交注册时提供
    private String uid;

    // the phone number that uid belongs to
    private String uidPhone;

    /**
     * The typed phone number is only checked for format, because the requests after it use uid.
     * The number returned is therefore uidPhone from the last successful code request. Checks stop
     * at the first failure, and only the two password fields are trimmed.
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
                // Arguments are uid, "1" and the code; the same step in ModifyPswd sends "2". Code
                // 1 goes on to varifyPaswd, -1 shows a fixed error text, and any other code shows
                // the server's message.
                HttpImpl.getInstance().verifyCode(
                    new UIRequestCallBack<String>(Register.this, "正在检查验证码") {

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
                    }, uid,
                    String.valueOf(1),
                    verifyCode);

            }
        }
    };

    /**
     * A code is requested only for a number that passes StringUtils.isMobile.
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
        setContentView(R.layout.wrj_register);

        findView();

    }

    /**
     * Register extends plain Activity, so it carries its own toast helper.
     */
    private void showToast(String msg) {
        Toast.makeText(Register.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void findView() {

        registerMobile = (EditText) findViewById(R.id.registerMobile);
        registerVerify = (EditText) findViewById(R.id.registerVerify);
        registerPswd = (EditText) findViewById(R.id.registerPswd);
        registerPswdRe = (EditText) findViewById(R.id.registerPswdRe);
        registerVerifyBtn = (Button) findViewById(R.id.registerVerifyGet);
        registerVerifyBtn.setOnClickListener(verifyListener);
        // Both listeners are attached once, after every field they read has been found.
        findViewById(R.id.registerBtn).setOnClickListener(registerListener);
        // 返回
        findViewById(R.id.appBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Register.this.finish();
            }
        });
    }

    private void varifyPaswd(String pawd) {

        // Sends uid, "2", the password and an empty string. This is the same HttpImpl call
        // ModifyPswd uses for its password step, while ManagerPassword puts "1" and the old
        // password in those positions.
        HttpImpl.getInstance().pswdManager(

            new UIRequestCallBack<String>(Register.this, "正在处理请稍候") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);

                    UIResponse<String> uiResponse = new Gson().fromJson(responseInfo.result,
                        new TypeToken<UIResponse<String>>() {
                        }.getType());

                    // Only code 1 ends the screen. Every other code, -1 included, shows the
                    // server's message and leaves the form open for another try.
                    if (1 == uiResponse.getCode()) {
                        Intent intent = new Intent();
                        // The phone number returned to the caller is the one whose code returned uid.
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
        // Sends the number with "1", where ModifyPswd sends "2".
        HttpImpl.getInstance().getVerifyCode(
            new UIRequestCallBack<String>(Register.this, "正在获取验证码") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    UIResponse<Map<String, String>> uiResponse = new Gson().fromJson(
                        responseInfo.result,
                        new TypeToken<UIResponse<Map<String, String>>>() {
                        }.getType());

                    if (1 == uiResponse.getCode()) {
                        showToast("验证码已发送，请注意查收");

                        // uid and uidPhone are set as a pair on each success and left as they were
                        // on failure, so a second request for another number replaces both.
                        uid = uiResponse.getData().get("uid");
                        uidPhone = phoneNum;

                    } else if (-1 == uiResponse.getCode()) {
                        showToast("抱歉！系统发生错误");
                    } else {
                        showToast(uiResponse.getMessage());
                    }
                }
            }, phoneNum, String.valueOf(1));
    }

}
