/*
 * Changes the signed-in user's password. The three fields are stripped of spaces and checked in
 * turn, and each failure marks one field with an error and stops. A valid form is posted together
 * with the login name cached in preferences. On success the local user record is updated and the
 * user is told to log in again before UIUtils.ExitNowUser runs; otherwise the server's message is
 * shown.
 */
package com.obletro.nursepeople.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.UIUtils;
import com.loopj.android.http.RequestParams;

public class UpdataPwdActivity extends BaseActivity {
	private String TAG = "UpdataPwdActivity";
	private Button updata;
	private Button noupdata;
	private EditText oldpassword;
	private EditText newpassword;
	private EditText affirmpassword;  

	private String old_password,new_password, affirm_password;
	


	@Override
	protected int getContentView() {
		title = "修改密码";
		return R.layout.activity_updata_pwd;
	}

	@Override
	protected void initViewsAndData() {
		try {
		updata = (Button) findViewById(R.id.btn_updata);
		updata.setOnClickListener(this);
		noupdata = (Button) findViewById(R.id.btn_noupdata);
		noupdata.setOnClickListener(this);
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		affirmpassword = (EditText) findViewById(R.id.affirmpassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		stopLoadingDialog();
		if(errorMsg != null){
			ToastUtil.showShortToast(this,errorMsg);
		}else{
			ToastUtil.showShortToast(this, "链接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		// The request code is not checked, because this screen sends only one request.
		stopLoadingDialog();			
		ResultBean resultBean =  ResultUtil.getResult(response,false);
		if(resultBean.isSuccess()){
			
			// Writes currentUser back to the local database before ExitNowUser runs.
			finalDb.update(currentUser);
			ToastUtil.showShortToast(this,"密码修改成功，请重新登录");
			UIUtils.ExitNowUser(this);
		}else{
			ToastUtil.showShortToast(this,resultBean.getMsg());
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_updata:
			updata();
			break;
		case R.id.btn_noupdata:
			AppManager.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}
	private void updata(){
		// replaceAll removes every space, not only leading and trailing ones, so "ab c" becomes
		// "abc" before any check or submission.
		old_password = oldpassword.getText().toString().replaceAll(" ", "");
		new_password = newpassword.getText().toString().replaceAll(" ", "");
		affirm_password = affirmpassword.getText().toString().replaceAll(" ", "");

		if (TextUtils.isEmpty(old_password)) {
			oldpassword.setError("请输入旧密码");
			return;
		}
		
		if (TextUtils.isEmpty(new_password)) {
			newpassword.setError("请输入新密码");
			return;
		}
		// Runs before the confirmation is checked, and it marks the confirmation field even though
		// the clash is between the old and new values.
		if (old_password.equals(new_password)) {
			affirmpassword.setError("新密码和旧密码相同");
			return;
		}
		
		if (TextUtils.isEmpty(affirm_password)) {
			affirmpassword.setError("请再次输入新密码");
			return;
		}
		
		if (!affirm_password.equals(new_password)) {
			affirmpassword.setError("确认密码不同，请重新输入");
			return;
		}

		RequestParams params = new RequestParams();
		System.out.println("loginName:" +SharedPrefUtils.getString(this, "LOGINNAME"));
		// The account is identified by the login name stored under "LOGINNAME", not by any field
		// on this screen.
		params.put("loginName", SharedPrefUtils.getString(this, "LOGINNAME"));
		params.put("oldPassword", old_password);
		params.put("newPassword", new_password);

		startLoadingDialog();
		// Request code -1; the loading dialog started just above is stopped in either onSuccess or
		// onFailure.
		RequestManager.post(-1,Urls.UPDATAPWD, params, this);
		
	}

}
