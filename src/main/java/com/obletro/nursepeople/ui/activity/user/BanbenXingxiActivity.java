/*
 * Shows the installed app's version name read from the package manager. Its network callbacks
 * close the loading dialog, toast failures, and on a successful result put the first returned
 * item's content into the content view.
 */
package com.obletro.nursepeople.ui.activity.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.AboutAsModle;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.MTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 版本信息
 */
public class BanbenXingxiActivity extends BaseActivity {
    private String TAG = "AboutUsActivity";
private TextView textViewVersion;
    private MTextView mTextView;

    @Override
    protected int getContentView() {
        title = "版本信息";
        return R.layout.activity_yigongxuzhi;
    }

    @Override
    protected void initViewsAndData() {
        textViewVersion = (TextView)findViewById(R.id.textViewVersion);
        getVersion();
    }


    private void getVersion(){
        // Starts empty so that if the lookup throws, the label still shows with just its prefix.
        String ver = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            // Flags 0 asks only for the basic package info, which already includes versionName.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // Appending "" turns a null version name into the text "null" rather than passing null
            // on.
            ver = info.versionName + "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so the label is set whether or not the lookup succeeded.
        textViewVersion.setText("版本号  "+ver);
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        // Only null falls back to the network hint; an empty message is passed through.
        if (errorMsg != null) {
            ToastUtil.showShortToast(BanbenXingxiActivity.this, errorMsg);
        } else {
            ToastUtil.showShortToast(BanbenXingxiActivity.this, "链接失败，请检查网络");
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
            // Takes only the first item, indents it with a full-width space, and looks the view up
            // on each call instead of keeping it in a field.
            if (aboutAsModles != null && aboutAsModles.size() > 0) {
                AboutAsModle aboutAsModle = aboutAsModles.get(0);
                ((TextView)findViewById(R.id.content)).setText("　　"+aboutAsModle.getContent());
            }
        }
    }
}
