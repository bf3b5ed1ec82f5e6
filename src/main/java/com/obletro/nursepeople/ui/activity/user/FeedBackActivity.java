/*
 * Collects a feedback text, checks it, and posts it with the current user id; a successful result
 * toasts and closes the screen, while a rejected one shows the server's message and keeps the
 * input. The text is read and checked in onClick and stored in a field, and submit then sends that
 * stored value, so submit relies on onClick having run just before it.
 */
package com.obletro.nursepeople.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private String TAG = "FeedBackActivity";
    /**
     * Cleaned input from the last submit click; submit sends this value, not the live field text.
     */
    private String _jianyi;
    private EditText jianyi;
    @Override
    protected int getContentView() {
        title = "意见反馈";
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViewsAndData() {
        try{
            jianyi = (EditText)findViewById(R.id.jianyi);
            // The activity itself is the listener, so the button's clicks land in onClick below.
            findViewById(R.id.tijiao).setOnClickListener(this);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        if (errorMsg != null) {
            ToastUtil.showShortToast(FeedBackActivity.this, errorMsg);
        } else {
            ToastUtil.showShortToast(FeedBackActivity.this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        if (resultBean.isSuccess()) {
            ToastUtil.showShortToast(FeedBackActivity.this, "提交成功");
            // The screen is finished only on success, so after a failure the text stays and can be
            // sent again.
            AppManager.getInstance().finishActivity(FeedBackActivity.this);
        } else {
            ToastUtil.showShortToast(FeedBackActivity.this, resultBean.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; only the submit button is handled here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tijiao:
                // Every plain space is removed, not just those at the ends: "a b c" becomes "abc",
                // and that joined text is what gets checked and sent.
                _jianyi = jianyi.getText().toString().replaceAll(" ", "");
                // Input made only of spaces becomes empty here and is rejected with an inline
                // error.
                if (TextUtils.isEmpty(_jianyi)) {
                    jianyi.setError("请输入详细意见！");
                    return;
                }
                // Length is counted after spaces are removed, so 210 characters with 15 spaces
                // give 195 and pass.
                if (_jianyi.length() > 200) {
                    ToastUtil.showShortToast(FeedBackActivity.this, "最多输入200个字，请重新输入");
                    return;
                }
                submit();
                break;
        }
    }
    private void submit(){
        RequestParams params = new RequestParams();
        params.put("userId", CommonDataUtils.getCurrentUserId());
        // Feedback type 3 is sent as a fixed value with every submission.
        params.put("feedType", 3);
        params.put("feedback", _jianyi);
        startLoadingDialog();
        // Sent without a request code, so onSuccess treats any response as this submission.
        doPost(Urls.SUBMITINFO, params);
    }
}
