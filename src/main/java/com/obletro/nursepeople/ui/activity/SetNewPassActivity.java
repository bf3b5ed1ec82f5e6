/*
 * Sets a new password for the phone number verified in RegisterActivity. The code and phone arrive
 * as intent extras, and text watchers keep the phone and both password fields current. The button
 * runs checkData, and only if every rule passes does it post the code, login name, new password
 * and SMS app key. The server's result is shown in a dialog whose button closes this screen
 * whether the change succeeded or failed.
 */
package com.obletro.nursepeople.ui.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.ValidateUtil;
import com.loopj.android.http.RequestParams;

public class SetNewPassActivity extends BaseActivity {

    /**
     * etIdcard is prefilled with the verified phone but stays editable; checkData accepts either a
     * mobile number or an ID card number in it.
     */
    private EditText etIdcard,etPassword,etComfirmPassword;
    private Button btnModifyPass;

    private String phone ,password,confirmPassword,validateCode;

    @Override
    protected int getContentView() {
        title = "账号管理";
        return R.layout.activity_modify_pass;
    }

    @Override
    protected void initViewsAndData() {
        // Both values come from RegisterActivity's extras and are null if the activity was started
        // without them.
        validateCode = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        // The text is set before the watcher is attached, so phone keeps the intent value until
        // the user edits the field.
        etIdcard.setText(phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        etComfirmPassword = (EditText) findViewById(R.id.et_comfirm_password);
        btnModifyPass = (Button) findViewById(R.id.btn_modify_pass);
        btnModifyPass.setOnClickListener(this);
        etIdcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });
        etComfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();
            }
        });
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        // Stops the spinner started in requestSetNewPassword, then shows the server message or a
        // network-failure fallback.
        stopLoadingDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            ToastUtil.showShortToast(this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        // The parsed code decides which message the tips dialog shows; 0 means success.
        ResultBean resultBean = ResultUtil.getResult(response, false);
        showTipsDialog(resultBean.getCode(), resultBean.getMsg());
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the modify button is handled, and a request is sent only when checkData passes.
        if (v == btnModifyPass) {
            if(checkData()){
                requestSetNewPassword();
            }
        }
    }
    /**
     * Posted without a request code. confirmPassword is sent as the new password, which checkData
     * has already made equal to password.
     */
    private void requestSetNewPassword() {
        startLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("validateCode", validateCode);
        params.put("loginName", phone);
        params.put("newPassword", confirmPassword);
        params.put("appkey",getString(R.string.duanxing_appkey));
        doPost(Urls.UPDATEPWDBYCODE, params);
    }

    /**
     * Rules are checked in order, and the first failure shows a toast and usually focuses its
     * field. For example, password "abc12" passes the empty check but stops at the 6-character
     * minimum. Mismatched passwords toast without moving focus.
     */
    private boolean checkData() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(this, "用户名不能为空");
        } else if (!(ValidateUtil.validateMobilePhone(phone))
                && !ValidateUtil.validateIdCard(phone)) {
            ToastUtil.showShortToast(this, "请输入正确的用户名");
            etIdcard.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, "密码不能为空");
            etPassword.requestFocus();
        } else if (password.length() < 6) {
            ToastUtil.showShortToast(this, "密码不能少于6位");
            etPassword.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShortToast(this, "确认密码不能为空");
            etComfirmPassword.requestFocus();
        } else if (confirmPassword.length() < 6) {
            ToastUtil.showShortToast(this, "确认密码不能少于6位");
            etComfirmPassword.requestFocus();
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.showShortToast(this, "两次密码不一致，请重新输入");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }
    /**
     * On code 0 the phone is stored under PHONE and the success text is shown; otherwise the
     * failure text is shown. Either way, tapping the button finishes this activity through
     * AppManager.
     */
    private void showTipsDialog(int code,String error){
        final Dialog dialog = new Dialog(this,R.style.Dialog);
        dialog.setContentView(R.layout.dialog_tips);
        TextView tvTips = (TextView)dialog.findViewById(R.id.tv_tips);
        if(code==0){
            SharedPrefUtils.setString(this, "PHONE", phone);
            tvTips.setText("密码修改成功！");
        }else {
            tvTips.setText("密码修改失败！");
        }
        Button btnSure = (Button)dialog.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppManager.getInstance().finishActivity(SetNewPassActivity.class);
            }
        });
        dialog.show();
    }
}
