/*
 * Collects a nurse's name, phone, sex, native province and nurse range, submits them, then reloads
 * the user's profile and opens the main screen. On setup the sex and province spinners are filled
 * locally, while the range list is requested from the server and its reply builds the level
 * spinner. Spinner selections are copied into fields, and each province and range is mapped to the
 * code at the same position in a parallel list. Replies are told apart by request code: 1 loads
 * ranges, 2 answers the submit, and 3 returns the profile, which is stored in the local database
 * before the screen finishes.
 */
package com.obletro.nursepeople.ui.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.city.AddressDataUtil;
import com.obletro.nursepeople.model.NurseRange;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ImproveActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	private EditText name, phone;
	private Spinner sex, jiguan, level;
	/**
	 * Set only by onItemSelected; code and levelCode hold the codes for the chosen province and
	 * range, and they stay null until a selection is reported.
	 */
	private String sexValue, jiguanValue, code, levelValue, levelCode;
	private Button buttonSave;

	private List<String> strSex = new ArrayList<String>();
	private List<String> strJiguan = new ArrayList<String>();
	/**
	 * Province codes, read index for index against strJiguan, so a spinner position maps straight
	 * to its code.
	 */
	private List<String> strCode = new ArrayList<String>();
	private List<String> strLevel = new ArrayList<String>();
	/**
	 * Range keys as strings, kept in the same order as strLevel by the request code 1 handler.
	 */
	private List<String> strLevelCode = new ArrayList<String>();

	protected int getContentView() {
		title = "完善信息";
		return R.layout.activity_improve;
	}

	protected void initViewsAndData() {
		name = (EditText) findViewById(R.id.improveName);
		phone = (EditText) findViewById(R.id.improvePhone);

		sex = (Spinner) findViewById(R.id.improveSex);
		jiguan = (Spinner) findViewById(R.id.improveJiguan);
		level = (Spinner) findViewById(R.id.improveLevel);

		buttonSave = (Button) findViewById(R.id.buttonSave);

		buttonSave.setOnClickListener(this);

		sex.setOnItemSelectedListener(this);
		jiguan.setOnItemSelectedListener(this);
		level.setOnItemSelectedListener(this);

		initData();

	}

	private void initData() {

		strSex.clear();
		strSex.add("男");
		strSex.add("女");

		// The range list arrives later under request code 1, so the level spinner has no adapter
		// until that reply is handled in onSuccess.
		getNurseRange();

		strJiguan = AddressDataUtil.getProvince(this);
		// Read right after getProvince has run; onItemSelected looks up province codes in this
		// list by spinner position.
		strCode = AddressDataUtil.province_list_code;

		ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strSex);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sex.setAdapter(sexAdapter);

		ArrayAdapter<String> jiguanAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strJiguan);
		jiguanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		jiguan.setAdapter(jiguanAdapter);

	}

	private void getNurseRange() {
		RequestParams params = new RequestParams();
		RequestManager.get(1, "https://nurse-service.example:8085/communityhealthNew/admin/ws/dict/getNurseRange", params, this);
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		// The same toast covers every request code, so a failed range load, submit or profile
		// reload each ends here with no other action.
		ToastUtil.showShortToast(this, errorMsg != null ? errorMsg : "连接失败，请检查网络");
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		// Each case acts only when the result reports success; otherwise the reply is dropped with
		// no message.
		ResultBean resultBean = ResultUtil.getResult(response, false);
		switch (requestCode) {
		case 1:

			if (resultBean.isSuccess()) {
				List<NurseRange> nurseRanges = new Gson().fromJson(
						resultBean.getResult(),
						new TypeToken<List<NurseRange>>() {
						}.getType());
				if (nurseRanges != null && nurseRanges.size() > 0) {
					// Both lists are cleared together so their indexes stay paired if the range
					// list is loaded again.
					strLevel.clear();
					strLevelCode.clear();
					for (int i = 0; i < nurseRanges.size(); i++) {
						strLevel.add(nurseRanges.get(i).getValue());

						// Concatenating with an empty string turns the key into text, whatever its
						// type, so it can later be sent as the nurseRange parameter.
						strLevelCode.add(nurseRanges.get(i).getKey() + "");

					}
					ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item,
							strLevel);
					levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					level.setAdapter(levelAdapter);

				}
			}
			break;

		case 2:
			if (resultBean.isSuccess()) {
				// A successful submit does not finish the screen; it triggers a profile reload
				// under request code 3.
				updatemyinfo();

			}
			break;

		case 3:

			if (resultBean.isSuccess()) {
				List<UserInfo> userInfos = new Gson().fromJson(
						resultBean.getResult(),
						new TypeToken<List<UserInfo>>() {
						}.getType());
				if (userInfos != null && userInfos.size() > 0) {
					// Only the first returned record is used. It replaces currentUser and is
					// written to the local database, updated when a row for the current user id
					// already exists and saved otherwise.
					currentUser = userInfos.get(0);
					List<UserInfo> localUserInfo = finalDb
							.findAllByWhere(
									UserInfo.class,
									"userId = '"
											+ CommonDataUtils
													.getCurrentUserId() + "'");

					if (localUserInfo != null && localUserInfo.size() > 0) {
						finalDb.update(currentUser);
					} else {
						finalDb.save(currentUser);
					}
					// The office id is cached in preferences under "OFFICID" before the screen
					// switches to MainActivity and closes itself.
					SharedPrefUtils.setString(this, "OFFICID",
							currentUser.getOfficeId());
					ToastUtil.showShortToast(this, "保存成功");
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.improveSex:
			// The visible label itself is the sex value sent on submit.
			sexValue = ((TextView) view).getText().toString();
			Log.i("sexValue", sexValue);
			break;

		case R.id.improveJiguan:
			jiguanValue = ((TextView) view).getText().toString();
			// The position indexes the parallel code list; for example, the third province shown
			// maps to strCode.get(2).
			code = strCode.get(position);
			Log.i("jiguanValue", jiguanValue);
			break;

		case R.id.improveLevel:
			levelValue = ((TextView) view).getText().toString();
			// Same pairing for ranges: the label is only logged, and the key at the same position
			// is what gets submitted.
			levelCode = strLevelCode.get(position);
			Log.i("levelValue", levelValue);
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.buttonSave) {
			saveJiaYi();
		}
	}

	/**
	 * Only name and phone are checked; sex, native place and range come from whatever the spinners
	 * last reported, nurseType is fixed at 1, and the id card number is read from preferences. The
	 * reply arrives as request code 2.
	 */
	private void saveJiaYi() {
		if (checkData()) {
			RequestParams params = new RequestParams();
			params.put("nurseNm", name.getText().toString());
			params.put("phone", phone.getText().toString());
			params.put("sex", sexValue);
			params.put("nativePlace", code);
			params.put("nurseRange", levelCode);
			params.put("nurseType", 1);
			params.put("idCard",
					SharedPrefUtils.getString(this, "userIdCard_jiayi"));
			RequestManager.post(2, "https://nurse-service.example:8085/communityhealthNew/admin/ws/nurse/submitNurse", params, this);
		}
	}

	/*
	 * 修改护士信息后 重新查询信息
	 */
	private void updatemyinfo() {
		RequestParams params = new RequestParams();
		params.put("userId", CommonDataUtils.getCurrentUserId());
		// Request code 3 routes the reply to the branch that stores the profile and leaves the
		// screen.
		RequestManager.get(3, Urls.GETUSERINFO, params, this);
	}

	private boolean checkData() {
		// Each failure shows one toast and stops, so when both fields are empty only the name
		// message appears.
		if (TextUtils.isEmpty(name.getText().toString())) {
			ToastUtil.showShortToast(this, "请输入姓名");
			return false;
		}
		if (TextUtils.isEmpty(phone.getText().toString())) {
			ToastUtil.showShortToast(this, "请输入手机号码");
			return false;
		}
		return true;
	}

}
