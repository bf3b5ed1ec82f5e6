/*
 * Shows the details of one training notice. Its id comes from the "UMessage.key" intent extra and
 * is sent as "id" to the training-detail endpoint through the base class's doGet. onSuccess takes
 * the first record of the returned list and fills the text views. The OK button closes the screen
 * through AppManager.
 */
package com.obletro.nursepeople.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TongzhiModle;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NotificationActivity extends BaseActivity {

    private String TAG="NotificationActivity";
    private Button btn_ok;
    private TextView trainTitle, trainer, startTime, endTime, trainPlace,remarks;
    private String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so key is already set for any setup the base class runs
        // there.
        key = getIntent().getStringExtra("UMessage.key");
        LogUtils.e("key",key);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        // Sets the inherited title to the app name as a side step of supplying the layout.
        title=getString(R.string.app_name);
        return R.layout.activity_notificati;
    }

    @Override
    protected void initViewsAndData() {
        trainTitle = (TextView) findViewById(R.id.title);
        trainer = (TextView) findViewById(R.id.trainer);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        trainPlace = (TextView) findViewById(R.id.trainPlace);
        remarks = (TextView) findViewById(R.id.remarks);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        loadinfo();
    }

    private void loadinfo() {
        RequestParams params = new RequestParams();
        // If the intent lacks the extra, key is null and that is what gets sent as the id.
        params.put("id",key);
        startLoadingDialog();
        doGet(Urls.getTrainsDetail, params);

    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            // A generic message is used when the error text is null or empty.
            ToastUtil.showShortToast(this, "网络异常或数据错误");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        // A failed result or an empty list leaves the fields blank and shows no message.
        if (resultBean.isSuccess()) {
            Gson gson = new Gson();
            List<TongzhiModle> trainsModles = gson.fromJson(resultBean.getResult(), new TypeToken<List<TongzhiModle>>() {
            }.getType());
            if (trainsModles != null && trainsModles.size() > 0) {
                TongzhiModle trainsModle = trainsModles.get(0);

                Loadtrain(trainsModle);
            }
        }
    }

    private void Loadtrain(TongzhiModle trainsModle) {
        // Concatenation with "" turns a null title into the text "null"; the other labels get a
        // caption prefix in the same way.
        trainTitle.setText(""+trainsModle.getTitle());
        trainer.setText("培训师："+trainsModle.getTrainer());
        startTime.setText("开始时间："+trainsModle.getStartTime());
        endTime.setText("结束时间："+trainsModle.getEndTime());
        trainPlace.setText("培训地点："+trainsModle.getTrainPlace());
        // The remarks are indented with two full-width spaces.
        remarks.setText("　　"+trainsModle.getRemarks());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_ok) {
            // Closes this screen through AppManager rather than by calling finish directly.
            AppManager.getInstance().finishActivity(this);
        }
    }
}
