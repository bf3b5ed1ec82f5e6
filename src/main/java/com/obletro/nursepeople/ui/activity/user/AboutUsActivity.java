/*
 * Shows the about page: built-in introduction text appears at once, then a GET request with type 1
 * fetches the server copy, and the first returned item replaces that text. A failed request or an
 * empty list leaves the built-in text in place.
 */
package com.obletro.nursepeople.ui.activity.user;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.AboutAsModle;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.MTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private String TAG = "AboutUsActivity";

    private MTextView textView;

    @Override
    protected int getContentView() {
        title = "关于我们";
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViewsAndData() {
        try {
            textView = (MTextView) findViewById(R.id.content);

            // Set before the request so the page has content while loading and if loading fails.
            textView.setMText("　　示例康乐服务站是北京哲学社会科学院规划办“和谐社区建设中心文化养老问题研究”课题成果转化为生产力的产物。2010年元月在西城区民政局注册成为民非企社会组织。它的核心成员为部分热爱老年事业的医学专家、老年学专家、社工和社会志愿者组成。该机构五年来相继被北京市人民政府评为“爱老、敬老、为老服务”先进单位，近两年 连续荣获 北京市民政局“助老服务”特等奖;北京市社工委“优秀公益项目”奖，已成为北京市为老服务品牌组织。");
            loadinfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadinfo() {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        startLoadingDialog();
        // Sent without a request code, so onSuccess ignores requestCode and treats any response as
        // this one.
        doGet( Urls.ABOUTAS, params);
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        // Only a null message falls back to the network hint; an empty string is passed through as
        // is.
        if (errorMsg != null) {
            ToastUtil.showShortToast(AboutUsActivity.this, errorMsg);
        } else {
            ToastUtil.showShortToast(AboutUsActivity.this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        if (resultBean.isSuccess()) {
            Gson gson = new Gson();
            List<AboutAsModle> aboutAsModles = gson.fromJson(resultBean.getResult(),
                    new TypeToken<List<AboutAsModle>>() {
                    }.getType());
            // Only the first item is used; an empty list keeps the built-in text.
            if (aboutAsModles != null && aboutAsModles.size() > 0) {
                AboutAsModle aboutAsModle = aboutAsModles.get(0);
                // The leading full-width space matches the indent of the built-in text.
                textView.setMText("　　" + aboutAsModle.getContent());
            }
        }
    }
}
