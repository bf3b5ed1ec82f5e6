/*
 * Base fragment. onCreateView inflates the layout named by getContentVew; onActivityCreated then
 * passes that root view to initViews, creates dateFormat and calls setData, in that order.
 * Requests go to RequestManager with the fragment as the callback, and responses are forwarded to
 * the abstract onSuccess and onFailure. The failure path first dismisses the loading dialog.
 */
package com.obletro.nursepeople.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletro.nursepeople.api.RequestCallback;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.util.ButtonUtils;
import com.obletro.nursepeople.widget.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,RequestCallback{
    /**
     * 父类Activity
     */
    protected Activity activity;
    private ViewGroup rootView;
    protected SimpleDateFormat dateFormat;

    /**
     * 设置要显示的视图资源
     */
    protected abstract int getContentVew();
    /**
     * 初始化布局
     * @param rootView
     */
    protected abstract void initViews(View rootView);
    /**
     * 设置数据，初始化时运行
     */
    protected abstract void setData();
    protected abstract void onSuccess(int requestCode, String response);
    protected abstract void onFailure(int requestCode, String errorMsg);

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root view are
        // not applied against the container.
        rootView = (ViewGroup) inflater.inflate(getContentVew(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before dateFormat is assigned, so it sees dateFormat as null; setData
        // runs after both.
        initViews(rootView);
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        setData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Dismisses the loading dialog before forwarding. The success path does not, so onSuccess
     * handlers must stop it themselves.
     */
    @Override
    public void onFailureCallback(int requestCode, String errorMsg) {
        stopLoadingDialog();
        onFailure(requestCode, errorMsg);
    }

    @Override
    public void onSuccessCallback(int requestCode, String response) {
        onSuccess(requestCode, response);
    }

    @Override
    public void onClick(View v) {
        if (!ButtonUtils.isFastClick()) {

        }
    }

    protected void doGet(String url) {
        doGet(-1, url);
    }

    protected void doGet(String url, RequestParams params) {
        doGet(-1, url, params);
    }

    protected void doGet(int requestCode, String url) {
        doGet(requestCode, url, null);
    }

    /**
     * An empty or null url throws RuntimeException. There is no connectivity check here, so the
     * request is always handed to RequestManager.
     */
    protected void doGet(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }
        RequestManager.get(requestCode, url, params, this);
    }

    protected void doPost(String url, RequestParams params) {
        doPost(-1, url, params);
    }

    protected void doPost(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }
        RequestManager.post(requestCode, url, params, this);
    }
    /**
     * Posts exactly as doPost does when given a request code.
     */
    protected void saveUserInfo(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }
        RequestManager.post(requestCode, url, params, this);
    }
    protected void doDelete(int requestCode, String url, RequestParams params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("host或请求的url为空！");
        }
        RequestManager.delete(requestCode, url, params, this);
    }

    /**
     * Reuses the existing dialog until stopLoadingDialog clears the field.
     */
    public void startLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Clears the field even when nothing was shown, so the next start builds a new dialog.
     */
    public void stopLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
