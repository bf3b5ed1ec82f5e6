/*
 * Verifies a phone number with an SMS code, then saves the chosen office and the phone to the
 * server and opens the set-password screen. Tapping the office field fetches an office list
 * (request 2730), and the picked office id is stored in SharedPrefUtils under OFFICID_JIAYI.
 * Tapping the get-code label asks the SMS SDK to send a code. Each SDK callback is forwarded to
 * the handler, and a successful code submit triggers uploadData (request 2737). When that
 * succeeds, onSuccess starts SetNewPassActivity with the code and phone. The phone and verifyCode
 * fields are kept current by text watchers and read by every later step.
 */
package com.obletro.nursepeople.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.OfficeModel;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.ValidateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * App key and secret are read from string resources in initViewsAndData and used only to
     * initialise the SMS SDK.
     */
    private String APPKEY;
    private String APPSECRET;
    private TextView tvGetCode,tvOffice;
    private EditText etCode, etPhone;
    /**
     * Locks the get-code label for 60 seconds after the SDK reports that a code was sent.
     */
    private CountTimerToCode countDownTimer;
    /**
     * Mirrors of the phone and code inputs, rewritten by text watchers after every edit; they stay
     * null until the user types.
     */
    private String phone, verifyCode;
    /**
     * SDK callback, registered in initViewsAndData and unregistered in onDestroy.
     */
    private EventHandler eh;

    @Override
    protected int getContentView() {
        title = "验证手机号";
        return R.layout.activity_register;
    }

    @Override
    protected void initViewsAndData() {
        APPKEY = getString(R.string.duanxing_appkey);
        APPSECRET = getString(R.string.duanxing_APPSECRET);
        // The SDK is initialised before the handler is registered and before any click can request
        // or submit a code.
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Packs event, result and payload into a Message, so the branching and all view
                // changes run in handler.handleMessage on the thread that created the handler.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Counts down 60000 ms in 1000 ms steps, so the label shows 59, 58 and so on down to the
        // retry text.
        countDownTimer = new CountTimerToCode(60000, 1000);
        SMSSDK.registerEventHandler(eh);
        tvOffice = (TextView) findViewById(R.id.ed1);
        etPhone = (EditText) findViewById(R.id.ed2);
        etCode = (EditText) findViewById(R.id.ed3);
        tvGetCode = (TextView) findViewById(R.id.tv1);
        // The get-code label, office field and login button all route to this activity's onClick.
        tvGetCode.setOnClickListener(this);
        tvOffice.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in sync with every edit, so onClick and uploadData always read the latest
                // text.
                phone = s.toString();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyCode = s.toString();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the SDK from delivering events to this destroyed activity and its
        // handler.
        SMSSDK.unregisterEventHandler(eh);
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        // A null response is ignored, and no toast is shown.
        if(response != null) {
            try {
                // 2737 is the request code used by uploadData. A head.ret of 0 forwards the
                // verified code and phone to SetNewPassActivity, and finish() keeps the back
                // button from returning here.
                if(requestCode == 2737){
                    System.out.println("------------"+response+requestCode);
                    JSONObject obj = new JSONObject(response);
                    JSONObject head = obj.getJSONObject("head");
                    int ret = head.optInt("ret");
                    if(ret==0){
                        ToastUtil.showShortToast(this,"保存成功");
                        Intent intent = new Intent(RegisterActivity.this, SetNewPassActivity.class);
                        intent.putExtra("code",verifyCode);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other ret shows the server's head.msg text.
                        ToastUtil.showShortToast(this, head.optString("msg"));
                    }
                }else{
                    System.out.println("-----"+response);
                    switch (requestCode) {
                        // 2730 is the office-list request sent when the office field is tapped.
                        // The data array is parsed with Gson, and an empty or missing list opens
                        // no dialog.
                        case 2730:
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            List<OfficeModel> lists = gson.fromJson(jsonArray.toString(), new TypeToken<List<OfficeModel>>() {
                            }.getType());
                            if (lists != null && lists.size() > 0) {
                                judgeOfficeData(tvOffice, lists, "请选择注册社区");
                            }
                            break;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(this, "数据解析错误");
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv1:
                // A code is requested only for a non-empty number that passes ValidateUtil's
                // mobile check, always with country code 86.
                if (!TextUtils.isEmpty(phone) && ValidateUtil.validateMobilePhone(phone)) {
                    SMSSDK.getVerificationCode("86", phone);
                } else {
                    ToastUtil.showShortToast(this, "手机号码错误！");
                }
                break;
            case R.id.login_btn:
                // Only emptiness of the code is checked here. The SDK's answer arrives later in
                // the handler as EVENT_SUBMIT_VERIFICATION_CODE.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showShortToast(this, "验证码不能为空");
                } else {
                        Toast.makeText(getApplicationContext(), "验证中请稍候", Toast.LENGTH_SHORT).show();
                        SMSSDK.submitVerificationCode("86", phone, verifyCode);
                }
                break;
            // Fetches offices with type 8. The reply is handled in onSuccess under request code
            // 2730 and shown as a pick list.
            case R.id.ed1:
                RequestParams params = new RequestParams();
                params.put("type", 8);
                doGet(2730, "https://community.health-portal.example:8085/communityhealthNew/admin/ws/user/getJyOffice", params);
                break;
        }
    }
    /**
     * Called only after the SDK confirms the submitted code. It sends the stored user id, the
     * office id saved by the office dialog, the stored role id and the current phone, with
     * nurseType fixed at 1.
     */
    private void uploadData(){
        RequestParams params = new RequestParams();
        params.put("userId", SharedPrefUtils.getString(this, "userid_jiayi"));
        params.put("officeId",SharedPrefUtils.getString(this, "OFFICID_JIAYI"));
        params.put("id", SharedPrefUtils.getString(getApplicationContext(), "ROLEID"));
        params.put("phone", phone);
        params.put("nurseType",1);
        doPost(2737, Urls.UPDATE, params);
    }
    /**
     * Shows a one-button dialog with the given text; the button only dismisses it.
     */
    private void showTipsDialog(String error) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_tips);
        TextView tvTips = (TextView) dialog.findViewById(R.id.tv_tips);
        tvTips.setText(error);
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives every SDK event posted by afterEvent. It splits on result first, then on event
     * type.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                    // The verified flag and number are saved before uploadData, so they persist
                    // even if the upload fails.
                    SharedPrefUtils.setBoolean(RegisterActivity.this, "phone_code", true);
                    SharedPrefUtils.setString(RegisterActivity.this, "phone_number", phone);
                    uploadData();

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // The phone input and get-code label stay locked while the countdown runs, so
                    // the number cannot change between sending and submitting the code.
                    etPhone.setEnabled(false);
                    tvGetCode.setClickable(false);
                    Toast.makeText(getApplicationContext(), "验证码已发送至您绑定的手机请查收", Toast.LENGTH_SHORT).show();
                    countDownTimer.start();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any failed event lands here. The phone input is re-enabled only when sending the
                // code failed.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    etPhone.setEnabled(true);
                }
                ((Throwable) data).printStackTrace();
                Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                // Calling onFinish directly resets the label and re-enables input at once. cancel
                // then stops further ticks, and it would not run onFinish by itself.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
        }
    };

    /**
     * Inner class, so its callbacks can update tvGetCode and etPhone directly.
     */
    class CountTimerToCode extends CountDownTimer {
        public CountTimerToCode(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so for example 45800 ms left shows 45.
            tvGetCode.setText(millisUntilFinished / 1000 + "秒后重试");// 设置倒计时时间
        }

        @Override
        public void onFinish() {
            // Restores the idle state; it is reached on natural expiry or called by hand from the
            // handler's failure branch.
            etPhone.setEnabled(true);
            tvGetCode.setClickable(true);
            tvGetCode.setText("获取验证码");// 设置按钮上要现实的文字
        }
    }
    /**
     * Builds an id-to-name map that keeps the server order. If the same id appears twice, it stays
     * in its first position but takes the last name.
     */
    private void judgeOfficeData(TextView et,List<OfficeModel> lists,String head) {
        final LinkedHashMap<String,String> officeMap = new LinkedHashMap<String, String>();
        for(int i=0;i<lists.size();i++){
            officeMap.put(lists.get(i).getId(), lists.get(i).getName());
        }
        showSelectDialog(officeMap, head, et);
    }
    /**
     * Splits the map into two parallel lists in iteration order, names for display and ids in
     * data, so one list position indexes both.
     */
    private void showSelectDialog(HashMap<String, String> maps, String head,
                                  final TextView et) {
        LinkedList<String> list = new LinkedList<String>();
        final List<String> data = new LinkedList<String>();
        final Set entries = maps.entrySet();
        Iterator it = entries.iterator();
        Map.Entry entry;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            list.add((String) entry.getValue());
            data.add((String) entry.getKey());
        }
        final String[] items = list.toArray(new String[list.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.Dialog);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_of_list, null);
        builder.setView(contentView);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(head);
        ListView lv = (ListView) contentView.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        lv.setAdapter(adapter);
        // 警告信息框显示实现
        final android.app.AlertDialog alert = builder.create();
        alert.show();
        Window window = alert.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The size is set in raw pixels, not density-independent units, after the dialog has been
        // shown.
        layoutParams.width = 800;
        layoutParams.height = 600;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The visible name goes into the text and the id into the view's tag.
                et.setText(items[position]);
                et.setTag(data.get(position));
                alert.dismiss();
                // Only a pick in the office field is persisted; uploadData later reads this id.
                if(et == tvOffice){
                    System.out.println("OFFICID_JIAYI--------------"+data.get(position));
                    SharedPrefUtils.setString(RegisterActivity.this, "OFFICID_JIAYI", data.get(position));
                }
            }
        });
    }

}
