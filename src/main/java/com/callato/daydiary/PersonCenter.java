/*
 * Shows and edits the current user's profile. onCreate loads it through HttpImpl.managerUserInfo
 * with a null JSON body, and initWithResponse fills the labels. Address and email are edited in
 * FillBlankActivity and come back through onActivityResult, while sex is picked in a dialog. Each
 * edit updates its label at once and sends a one-key JSON map through updateInfo, which calls the
 * same managerUserInfo. infoPer holds the last profile received, from the load or from an update,
 * and is read to prefill the editors.
 */
package com.callato.daydiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.callato.daydiary.bean.UIResponse;
import com.callato.daydiary.bean.UserInfoPer;
import com.callato.daydiary.comm.HttpImpl;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.comm.UIRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class PersonCenter extends UIActivity {

    /**
     * Each text view shows a label followed by its value, formatted in initWithResponse and again
     * after each edit.
     */
    private TextView perName;
    private TextView perUserName;
    private TextView perSex;
    private TextView perAddr;
    private TextView perEmail;
    /**
     * Null until a profile arrives; until then the address and email editors open with null
     * content.
     */
    private UserInfoPer infoPer;

    // 性别标记类型
    int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrj_personcenter);

        setLableValue("个人中心");
        findView();
        // Called with null, whereas updateInfo passes a JSON string to the same HttpImpl method.
        managerInfo(null);
    }

    private void findView() {
        perName = (TextView) findViewById(R.id.perName);
        perUserName = (TextView) findViewById(R.id.perUserName);
        perSex = (TextView) findViewById(R.id.perSex);
        perAddr = (TextView) findViewById(R.id.perAddr);
        perEmail = (TextView) findViewById(R.id.perEmail);

        perAddr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenter.this, FillBlankActivity.class);
                intent.putExtra(FillBlankActivity.VALUE_LABLE, "设置所在地");
                intent.putExtra(FillBlankActivity.VALUE_CONTENT, infoPer == null ? null : infoPer.getAddress());
                // Request codes 10001 (address) and 10002 (email) pick the field that
                // onActivityResult updates.
                startActivityForResult(intent, 10001);
            }
        });

        perEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonCenter.this, FillBlankActivity.class);
                intent.putExtra(
                    FillBlankActivity.VALUE_LABLE, "设置邮箱");
                intent.putExtra(FillBlankActivity.VALUE_CONTENT, infoPer == null ? null : infoPer.getEmail());
                startActivityForResult(intent, 10002);
            }
        });

        perSex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog preselects index position - 1, so it starts on 男 until a choice is
                // made here, since loading the profile does not change position.
                new AlertDialog
                    .Builder(PersonCenter.this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(new String[] {

                        "男", "女"

                    },
                        position - 1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog index 0 ("男") becomes 1 and index 1 ("女") becomes 2. This
                                // is the value sent as "sex". The dialog preselects index
                                // position - 1, so the checked item is the one 确定 sends.
                                position = which + 1;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The label and the request both use position as it stands when 确定 is
                            // pressed. 取消 sends nothing but keeps any index already tapped in
                            // position.
                            dialog.dismiss();
                            Map<String, String> jsonMap = new HashMap<String, String>();
                            String s = position == 1 ? "男" : "女";
                            jsonMap.put("sex", position + "");
                            // The label is set before the request goes out; updateInfo's callback
                            // does not change it, whatever the answer.
                            perSex.setText(String.format("性    别：%1$s", s));
                            updateInfo(new Gson().toJson(jsonMap));
                        }
                    }).setNegativeButton("取消", null).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int respCode, Intent intent) {
        // Any other result code, such as a cancelled editor, leaves the labels and profile
        // untouched.
        if (respCode == PersonCenter.this.RESULT_OK) {
            if (requestCode == 10001) {
                Map<String, String> jsonMap = new HashMap<String, String>();
                String content = intent.getStringExtra(FillBlankActivity.VALUE_CONTENT);
                jsonMap.put("address", content);
                perAddr.setText(String.format("所在地：%1$s", content));
                // Each edit sends a map with just its own key, so a new address of "Beijing" goes
                // out as {"address":"Beijing"}.
                updateInfo(new Gson().toJson(jsonMap));
            }
            if (requestCode == 10002) {
                Map<String, String> jsonMap = new HashMap<String, String>();
                String content = intent.getStringExtra(FillBlankActivity.VALUE_CONTENT);
                jsonMap.put("email", content);
                perEmail.setText(String.format("邮    箱：%1$s", content));
                updateInfo(new Gson().toJson(jsonMap));
            }
        }
    }

    /**
     * Every empty or null value shows 未设置 in place of the text. perName and perUserName both show
     * the nickname under the same label.
     */
    private void initWithResponse(UserInfoPer info) {
        infoPer = info;
        String content = info.getNickname();
        perName.setText(String.format("用户名：%1$s", TextUtils.isEmpty(content) ? "未设置" : content));
        perUserName.setText(String.format("用户名：%1$s", TextUtils.isEmpty(content) ? "未设置" : content));
        // "1" is shown as 男 and "2" as 女. Any other value, including null or empty, shows 未设置.
        String s = "1".equals(info.getSex()) ? "男" : "2".equals(info.getSex()) ? "女" : "";
        perSex.setText(String.format("性    别：%1$s", TextUtils.isEmpty(s) ? "未设置" : s));
        content = info.getAddress();
        perAddr.setText(String.format("所在地：%1$s", TextUtils.isEmpty(content) ? "未设置" : content));
        content = info.getEmail();
        perEmail.setText(String.format("邮    箱：%1$s", TextUtils.isEmpty(content) ? "未设置" : content));
    }

    /**
     * json is sent as given; onCreate is the only caller shown, and it passes null.
     */
    private void managerInfo(String json) {

        // If FIELD_UID is not stored, this call sends the default text given below, while
        // updateInfo falls back to "-1".
        HttpImpl.getInstance().managerUserInfo(

            new UIRequestCallBack<String>(PersonCenter.this, "正在获取用户信息") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    UIResponse<UserInfoPer> uiResponse = new Gson().fromJson(
                        responseInfo.result,
                        new TypeToken<UIResponse<UserInfoPer>>() {
                        }.getType());

                    // infoPer is assigned here and from each update's answer (the saved profile)
                    // in updateInfo. The address and email click handlers read it, null or not.
                    if (1 == uiResponse.getCode()) {
                        initWithResponse(uiResponse.getData());
                    } else {
                        showToast(uiResponse.getMessage());
                    }

                }
            },
            (String) SPUtils.get(PersonCenter.this, "FIELD_UID", "您还没有设置名称"),
            json);
    }

    private void updateInfo(String json) {

        HttpImpl.getInstance().managerUserInfo(

            new UIRequestCallBack<String>(PersonCenter.this, "正在修改用户信息") {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    UIResponse<UserInfoPer> uiResponse = new Gson().fromJson(
                        responseInfo.result,
                        new TypeToken<UIResponse<UserInfoPer>>() {
                        }.getType());
                    // infoPer is replaced with the response data whatever the code, so an answer
                    // without data makes it null and the editors open empty.
                    infoPer = uiResponse.getData();
                    showToast(uiResponse.getMessage());
                }
            },
            (String) SPUtils.get(PersonCenter.this, "FIELD_UID", "-1"),
            json);
    }

}
