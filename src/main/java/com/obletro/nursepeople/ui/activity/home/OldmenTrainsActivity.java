/*
 * Shows one record fetched from the server: its name, sex and age as labelled text, its photo, and
 * a list of its archive warnings. Setup binds the views and immediately sends one GET request
 * tagged with GET_INFO. The reply arrives in onSuccess or onFailure with that tag. On success the
 * result is parsed into trainsModle and handed to Loadtrain, which fills the views bound earlier.
 */
package com.obletro.nursepeople.ui.activity.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.TrainsInfoAdapter;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TrainsModle;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.NetUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.MyListView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OldmenTrainsActivity extends BaseActivity {
	private CircularImageView image;
	private MyListView list;
	private TextView name, sex, age;
	private TrainsInfoAdapter adapter;
	private String TAG = "NotificationActivity";
	/**
	 * Request tag passed to RequestManager.get and matched again in onSuccess to route the reply.
	 */
	private static final int GET_INFO = 0;
	private static final int SUGGERST = 1;
	/**
	 * Holds the most recently parsed reply; it stays null until a successful GET_INFO response
	 * arrives.
	 */
	private TrainsModle trainsModle;

	@Override
	protected int getContentView() {
		return R.layout.activity_oldmen_trains;
	}

	@Override
	protected void initViewsAndData() {
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		image = (CircularImageView) findViewById(R.id.image);
		list = (MyListView) findViewById(R.id.info_list);
		// The views must be bound before this call, because the reply writes straight into them
		// through Loadtrain.
		loadinfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		// A null or empty message shows a fixed fallback toast and is not logged; only non-empty
		// messages are logged.
		stopLoadingDialog();
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtil.showShortToast(this, errorMsg);
			LogUtils.e(TAG, errorMsg);
		} else {
			ToastUtil.showShortToast(this, "网络异常或数据错误");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		// A reply whose envelope is not successful is dropped with no toast, so the views keep
		// their layout defaults.
		ResultBean resultBean = ResultUtil.getResult(response, false);
		if (resultBean.isSuccess()) { // 通讯成功，获取数据
			switch (requestCode) {
			// GET_INFO is the only request this screen sends; responses with any other
			// code are ignored.
			case GET_INFO:// 老人信息
				Gson gson = new Gson();
				// The envelope's result string is parsed as a single TrainsModle object, not a
				// list.
				trainsModle = gson.fromJson(resultBean.getResult(),
						new TypeToken<TrainsModle>() {
						}.getType());
				Loadtrain(trainsModle);
				break;

			default:
				break;
			}

		}
	}

	private void loadinfo() {
		// The request goes out if either connectivity check passes. It carries no parameters, so
		// what it returns depends only on the endpoint.
		if (NetUtils.isNetworkConnected(this)
				|| NetUtils.isWifiConnected(this)) {
			RequestParams params = new RequestParams();
			RequestManager.get(GET_INFO, Urls.getTrainsDetail, params, this);
		} else {
			ToastUtil.showShortToast(this, "没有网络，请检查网络！");
		}
	}

	/**
	 * Each call builds a new adapter from the record's warnings, so a repeated load replaces the
	 * list rather than appending to it.
	 */
	private void Loadtrain(TrainsModle trainsModle) {
		name.setText("姓名：" + trainsModle.getFullNm());
		sex.setText("性别：" + trainsModle.getSex());
		age.setText("年龄：" + trainsModle.getAge());
		ImageLoader.getInstance().displayImage(trainsModle.getPhoto(), image,
				NursepeopleApplication.getInstance().getDisplayImageOptions());

		adapter = new TrainsInfoAdapter(this);
		adapter.replaceList(trainsModle.getArchivesWarings());
		list.setAdapter(adapter);
	}
}
