/*
 * Validates login input, then runs an Rx chain: a login call, then a profile request with the
 * returned user id and token, ending in the view's loginSucess or loginFailed. A second,
 * callback-based path, logins, posts through RequestManager behind a loading dialog. On the LOGIN
 * response it saves session fields to shared preferences and then requests user info. mContext,
 * username and password are stored by login and read later by onSuccessCallback.
 */
package com.obletro.nursepeople.login;

import android.content.Context;
import android.text.TextUtils;

import com.obletro.nursepeople.api.Api;
import com.obletro.nursepeople.api.RequestCallback;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.api.UserBean;
import com.obletro.nursepeople.api.UserInfoBean;
import com.obletro.nursepeople.common.Constants;
import com.obletro.nursepeople.model.LoginData;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.UserModel;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.ValidateUtil;
import com.obletro.nursepeople.widget.LoadingDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends LoginContract.Presenter implements RequestCallback{
    /**
     * Set by each login call and used later for toasts, the loading dialog and shared preferences.
     */
    private Context mContext;
    /**
     * Created lazily by startLoadingDialog and set back to null by stopLoadingDialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Request codes given to RequestManager and passed back to the callbacks so responses can be
     * told apart.
     */
    private static final int LOGIN = 1;   // 登录
    private static final int UPUSERINFO = 2; // 更新个人信息
    private String username;
    private String password;

    // -- 登录或获取个人信息出错时交给界面
    private final Action1<Throwable> loginFailed = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            mView.loginFailed(throwable.getMessage());
        }
    };

    @Override
    public void login(Context mContext,String username,String password) {
        this.mContext = mContext;
        // These fields keep the raw input, spaces included; only the local parameters below are
        // stripped, and the PHONE value saved later comes from the field.
        this.username = username;
        this.password = password;

        username =  username.replaceAll(" ","");
        password =  password.replaceAll(" ","");
        // Validation stops at the first failure, shows a toast and sends no request.
        if (!ValidateUtil.validateMobilePhone(username)) {
            ToastUtil.showShortToast(mContext, "请输入正确手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(mContext, "请输入密码");
        } else {

            // The login payload is serialized to JSON and sent as the data entry next to appMark.
            LoginData logindata = new LoginData(username, password, "", "", "nurse");
            Gson gson = new Gson();
            String data = gson.toJson(logindata);
            Map<String, String> loginData = new HashMap<String, String>();
            loginData.put("appMark", Constants.APP_MARK);
            loginData.put("data", data);

            // Requests run on a new thread and are observed on the main thread; because map comes
            // after observeOn, the head check also runs on the main thread.
            Api.getDefault(1).loginMap(Api.getCacheControl(),loginData)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<UserBean,UserBean.DataBean>(){
                        @Override
                        public UserBean.DataBean call(UserBean userBean) {
                            // A nonzero head.ret becomes an exception carrying head.msg, so the
                            // failure reaches loginFailed instead of the success action.
                            if (userBean.head.ret != 0) {
                                throw new IllegalStateException(userBean.head.msg);
                            }
                            return userBean.data;
                        }
                    })
                    .subscribe(new Action1<UserBean.DataBean>() {
                        @Override
                        public void call(UserBean.DataBean dataBean) {
                            // The profile request starts only after login succeeds and uses its
                            // userId and tokenid; its errors go to the same loginFailed handler.
                            Api.getDefault(1).updateMyInfo(dataBean.userId,dataBean.tokenid,"")
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<UserInfoBean>() {
                                        @Override
                                        public void call(UserInfoBean userInfoBean) {
                                            // Only the nurseNm of the first data entry reaches the
                                            // view.
                                            mView.loginSucess(userInfoBean.data.get(0).nurseNm);
                                        }
                                    }, loginFailed);
                        }
                    }, loginFailed);

        }
    }

    /**
     * Callback-based path without input checks; its reply arrives in onSuccessCallback or
     * onFailureCallback under request code LOGIN. It does not set the mContext or username fields
     * that onSuccessCallback reads.
     */
    private void logins(Context mContext, String username, String password)
    {
        RequestParams params = new RequestParams();
        LoginData logindata = new LoginData(username, password, "", "", "nurse");
        Gson gson = new Gson();
        String data = gson.toJson(logindata);

        params.put("data", data);
        params.put("appMark", Constants.APP_MARK);
        // -- 显示加载框
        startLoadingDialog(mContext);
        // -- 登录网络请求
        RequestManager.postWithoutToken(LOGIN, Urls.LOGIN, params, this);
    }

    // -- 打开登录提示框
    public void startLoadingDialog(Context mContext) {
        // An existing dialog is reused, and a new one is built with the given context only after
        // stop has cleared the reference.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(mContext);
        }
        loadingDialog.show();
    }

    // -- 关闭登录提示框
    public void stopLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Clearing the reference makes the next start create a fresh dialog.
        loadingDialog = null;
    }
    @Override
    public void onFailureCallback(int requestCode, String errorMsg) {
        stopLoadingDialog();
        // Only the dialog is closed and the error printed; the view is not told on this path.
        System.out.println("------------"+errorMsg);
    }

    @Override
    public void onSuccessCallback(int requestCode, String response) {
        // -- 关闭登录提示框
        stopLoadingDialog();
        // The dialog is closed for every response, then ResultUtil parses the raw text before the
        // request code is checked.
        ResultBean resultBean = ResultUtil.getResult(response, false);
        switch (requestCode) {

            case LOGIN:   // -- 登录请求成功
                if (resultBean.isSuccess()) { // -- 登录成功

                    // PHONE comes from the username field stored by login, not from the response.
                    SharedPrefUtils.setString(mContext, "PHONE", username);
                    Gson gson = new Gson();
                    // The result is parsed as UserModel; if parsing yields null, nothing more is
                    // saved and no info request is sent.
                    UserModel usermodel = gson.fromJson(resultBean.getResult(), UserModel.class);
                    if (usermodel != null) {


                        SharedPrefUtils.setString(mContext, "TOKENID", usermodel.getTokenid());
                        SharedPrefUtils.setString(mContext, "USERID", usermodel.getUserId());
                        SharedPrefUtils.setString(mContext, "USERNAME", usermodel.getUserNm());
                        SharedPrefUtils.setString(mContext, "LOGINNAME", usermodel.getLoginName());
                        SharedPrefUtils.setString(mContext, "ROLEID", usermodel.getRoleId());

                        // -- 更新个人信息
                        updatemyinfo(usermodel.getUserId());
                    }
                } else { // -- 登录失败
                    ToastUtil.showShortToast(mContext, resultBean.getMsg());
                }
                break;
            // Any other code, including UPUSERINFO, only has the dialog closed above.
            default:
                break;
        }
    }

    // -- 更新个人信息
    private void updatemyinfo(String userId)
    {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // GET with only userId; its reply returns to this presenter's callbacks under UPUSERINFO.
        RequestManager.get(UPUSERINFO, Urls.GETUSERINFO, params, this);
    }

}
