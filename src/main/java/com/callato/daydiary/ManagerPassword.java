/*
 * Lets the signed-in user change their password. The submit listener reads the old, new and
 * repeated password, stops at the first failed check with a toast, and only then calls submitForm.
 * submitForm sends them through HttpImpl.pswdManager with the uid stored under "FIELD_UID" in
 * SPUtils. On response code 1 the activity is finished through AppManager, and the server's
 * message is shown whatever the code.
 */
package com.callato.daydiary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.callato.daydiary.bean.UIResponse;
import com.callato.daydiary.comm.HttpImpl;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.comm.UIRequestCallBack;
import com.callato.daydiary.utils.StringUtils;

public class ManagerPassword extends UIActivity {

    private EditText edOldPswd;
    private EditText edNewPswd;
    private EditText edNewPswdR;

    /**
     * Checks stop at the first failure, so one tap shows at most one toast. The old password only
     * has to be non-empty. The new one must pass StringUtils.isPswd and equal the repeat field
     * after trimming, so "abc123 " and "abc123" count as a match.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String oldPswd = edOldPswd.getText().toString().trim();
            String newPswd = edNewPswd.getText().toString().trim();
            String newPswdR = edNewPswdR.getText().toString().trim();
            if (TextUtils.isEmpty(oldPswd)) {
                showToast("请输入旧密码");
            } else if (!StringUtils.isPswd(newPswd)) {
                showToast("密码必须为6-16位的数字或字母的组合");
            } else if (!newPswd.equals(newPswdR)) {
                showToast("两次输入的密码不一致");
            } else {
                submitForm(oldPswd, newPswd);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLableValue("修改密码");
        setContentView(R.layout.wrj_pswdmanager);

        edOldPswd = (EditText) findViewById(R.id.edOldPswd);
        edNewPswd = (EditText) findViewById(R.id.edNewPswd);
        edNewPswdR = (EditText) findViewById(R.id.edNewPswdR);

        findViewById(R.id.submit).setOnClickListener(submitListener);
    }

    private void submitForm(String oldPswd, String newPswd) {

        // Arguments after the callback are uid, "1", the new password and the old password. If
        // FIELD_UID was never saved, "-1" is sent as the uid.
        HttpImpl.getInstance().pswdManager(

            new UIRequestCallBack<String>(ManagerPassword.this, "正在修改密码") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);

                    UIResponse<String> uiResponse = new Gson().fromJson(responseInfo.result,
                        new TypeToken<UIResponse<String>>() {
                        }.getType());

                    if (1 == uiResponse.getCode()) {
                        AppManager.getAppManager().finishActivity();
                    }

                    showToast(uiResponse.getMessage());
                }
            }, (String) SPUtils.get(ManagerPassword.this, "FIELD_UID", "-1"), "1", newPswd,

            oldPswd);

    }

}
