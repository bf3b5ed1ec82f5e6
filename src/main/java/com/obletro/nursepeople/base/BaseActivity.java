/*
 * Base screen for the app's activities. onCreate inflates the subclass layout, loads the signed-in
 * user row from the local database, and installs a custom action bar with a title and left/right
 * buttons. It then registers the activity with AppManager and only after that calls
 * initViewsAndData. Network calls go through doGet, doPost and doDelete, which check connectivity
 * and pass the activity itself to RequestManager as the callback, so responses come back through
 * onSuccessCallback and onFailureCallback to the subclass's onSuccess and onFailure. A loading
 * dialog is created on demand and thrown away on each stop.
 */
package com.obletro.nursepeople.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestCallback;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.db.FinalDb;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.ButtonUtils;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.NetUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.LoadingDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,RequestCallback{
    /**
     * Static, so every activity shares them. Each onCreate overwrites both with the current
     * display size, and they stay 0 until the first activity has been created.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    private ImageButton actionBarLeftView;
    private ImageButton actionBarRightView;
    private TextView actionBarTitleView;
    public View actionBarView;
    protected String title;

    private LoadingDialog loadingDialog;
    public ImageLoader mImageLoader;

    protected FinalDb finalDb;
    public UserInfo currentUser;
    protected SimpleDateFormat dateFormat;
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentView runs first, before finalDb, currentUser, dateFormat and the action bar
        // views are set, so subclasses must not use those from inside it.
        setContentView(getContentView());
        mImageLoader = ImageLoader.getInstance();
        finalDb = NursepeopleApplication.getInstance().getFinalDb();
        // Looks up rows whose userId equals the stored current id. currentUser stays null when no
        // row matches, for example before login, and only the first row is used if several match.
        List<UserInfo> userInfos = finalDb.findAllByWhere(UserInfo.class,"userId = '" + CommonDataUtils.getCurrentUserId()+"'");
        if (userInfos != null && userInfos.size() > 0){
            currentUser = userInfos.get(0);
        }

        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        // Inflation and the button lookups run only when no nav view has been assigned yet; both
        // buttons report to this activity's onClick.
        if (actionBarView == null) {
            actionBarView = LayoutInflater.from(this).inflate(R.layout.common_nav_view, null);
            actionBarTitleView = (TextView) actionBarView.findViewById(R.id.titleView);
            actionBarLeftView = (ImageButton) actionBarView.findViewById(R.id.leftView);
            actionBarRightView = (ImageButton) actionBarView.findViewById(R.id.rightView);
            actionBarLeftView.setOnClickListener(this);
            actionBarRightView.setOnClickListener(this);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // Full width with a fixed height of 96, which ActionBar.LayoutParams takes as raw
            // pixels, so the bar height is not scaled for screen density.
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    96);
            getSupportActionBar().setCustomView(actionBarView, layout);
        }

        // A title only shows here if a subclass assigned the field by now; every screen that sets a
        // title does so in getContentView(), which runs at the top of onCreate. Later changes go
        // through setTitle(String).
        actionBarTitleView.setText(title);
        AppManager.getInstance().addActivity(this);
        options = NursepeopleApplication.getInstance().getDisplayImageOptions();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        // Called last so subclasses can rely on the title view, finalDb, currentUser, options and
        // the screen size already being set.
        initViewsAndData();
    }

    protected abstract int getContentView();

    protected abstract void initViewsAndData();

    protected abstract void onFailure(int requestCode, String errorMsg);

    /**
     * Needs onCreate to have inflated the nav view first; before that, actionBarTitleView is null.
     */
    public void setTitle(String title) {
        this.title = title;
        actionBarTitleView.setText(title);
    }
    public void hideLeftView(){
        actionBarLeftView.setVisibility(View.GONE);
    }
    /**
     * 显示右侧按钮
     */
    public void showRighterView() {
        actionBarRightView.setVisibility(View.VISIBLE);
    }
    /**
     * Clicks for which ButtonUtils.isFastClick returns true are dropped. The left button closes
     * the screen, and the right one runs the doRighterView hook, which does nothing unless a
     * subclass overrides it.
     */
    @Override
    public void onClick(View v) {
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.rightView:
                    doRighterView();
                    break;
                case R.id.leftView:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    protected void doRighterView(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call made in onCreate.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Neither callback stops the loading dialog, so a subclass's onFailure and onSuccess must call
     * stopLoadingDialog themselves.
     */
    @Override
    public void onFailureCallback(int requestCode, String errorMsg) {
        onFailure(requestCode, errorMsg);
    }

    @Override
    public void onSuccessCallback(int requestCode, String response) {
        onSuccess(requestCode, response);
    }

    protected abstract void onSuccess(int requestCode, String response);

    /**
     * 返回键回调
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overloads without a code send -1 as the request code, so several such requests from one
     * screen cannot be told apart by code.
     */
    public void doGet(String url) {
        doGet(-1, url);
    }

    public void doGet(String url, RequestParams params) {
        doGet(-1, url, params);
    }

    public void doGet(int requestCode, String url) {
        doGet(requestCode, url, null);
    }

    /**
     * An empty or null url throws RuntimeException. When offline, only a short toast shows: no
     * request is sent and neither onSuccess nor onFailure runs, so a dialog started beforehand
     * stays open.
     */
    public void doGet(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }

        if (NetUtils.isNetworkConnected(this) || NetUtils.isWifiConnected(this)) {
            RequestManager.get(requestCode, url, params, this);
        } else {
            ToastUtil.showShortToast(this, "没有网络，请检查网络！");
        }
    }
    public void doPost(String url, RequestParams params) {
        doPost(-1, url, params);
    }
    /**
     * Follows the same url and connectivity rules as doGet.
     */
    public void doPost(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }

        if (NetUtils.isNetworkConnected(this) || NetUtils.isWifiConnected(this)) {
            RequestManager.post(requestCode, url, params, this);
        } else {
            ToastUtil.showShortToast(this, "没有网络，请检查网络！");
        }
    }

    /**
     * Follows the same rules as doGet, but it is protected, so only subclasses can call it.
     */
    protected void doDelete(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }

        if (NetUtils.isNetworkConnected(this) || NetUtils.isWifiConnected(this)) {
            RequestManager.delete(requestCode, url, params, this);
        } else {
            ToastUtil.showShortToast(this, "没有网络，请检查网络！");
        }
    }
    /**
     * Reuses the existing dialog as long as stopLoadingDialog has not been called since the last
     * start.
     */
    public void startLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * When no dialog exists this only clears the field. Clearing it makes the next start build a
     * new dialog.
     */
    public void stopLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
