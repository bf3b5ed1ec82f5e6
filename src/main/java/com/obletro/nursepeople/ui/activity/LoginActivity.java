/*
 * Signs a nurse in and then sends them to the main screen or the profile-completion screen.
 * onCreate skips the form entirely when a user id is already stored; otherwise an intent carrying
 * a "username" extra triggers an automatic login, and without one the user types a phone number
 * and password. Every request reports back through onSuccessCallback or onFailureCallback, keyed
 * by its request code. A successful LOGIN or LOGIN_JIAYI reply stores token and id values in
 * shared preferences and then chains an UPUSERINFO request. The reply to that request decides
 * where to navigate and writes the "isComplete" flag that toMainActivity forwards.
 */
package com.obletro.nursepeople.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestCallback;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.common.Constants;
import com.obletro.nursepeople.db.FinalDb;
import com.obletro.nursepeople.model.LoginData;
import com.obletro.nursepeople.model.RegisterBean;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.model.UserModel;
import com.obletro.nursepeople.ui.activity.user.ImproveActivity;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.ValidateUtil;
import com.obletro.nursepeople.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

//登录界面
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback {
    /**
     * Local database handle; the UPUSERINFO branch uses it to save or update the fetched user
     * record.
     */
    private FinalDb finalDb;
    private EditText user_name, user_password;
    /**
     * Both values are filled with spaces removed in onClick; after a successful LOGIN the username
     * is stored as "PHONE", which findViews reads back to prefill the field.
     */
    private String password, username; // 用户登录数据
    private TextView wanjiPassword;
    private LoadingDialog loadingDialog;
    private PushAgent mPushAgent;
    private String device_token;
    private Bundle bundle;
    private String idCard = "";
    /**
     * Assigned only in the UPUSERINFO branch, so it is still null when onCreate jumps straight to
     * toMainActivity for a stored user.
     */
    private UserInfo currentUser;
    private boolean isComplete;
    private boolean isNew;


    private String TAG = "LoginActivity";

    /**
     * Request codes handed to RequestManager and echoed back into both callbacks to choose a
     * switch branch; DEVICE_TOKEN replies are deliberately ignored there.
     */
    private final static int LOGIN = 1;
    private final static int UPUSERINFO = 2;
    private final static int DEVICE_TOKEN = 3;
    private final static int LOGIN_JIAYI = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        //加入Activity管理堆栈
        AppManager.getInstance().addActivity(this);

        //umeng消息推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The registration callback only logs the id; the token actually uploaded is read later
        // with UmengRegistrar.getRegistrationId in the LOGIN branch.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //onRegistered方法的参数registrationId即是device_token
                        Log.d("device_token", registrationId);
                    }
                });
            }
        });
        finalDb = NursepeopleApplication.getInstance().getFinalDb();
        findViews();
        // A non-empty stored USERID means an earlier login got far enough to save it, so the form
        // is skipped and the activity finishes inside onCreate.
        if (isHaveUser()) {
            toMainActivity();
        } else {
            loginJiayi();
        }

    }

    private void findViews() {
        user_name = (EditText) findViewById(R.id.login_username);
        user_password = (EditText) findViewById(R.id.login_pwd);
        wanjiPassword = (TextView) findViewById(R.id.login_forget_pwd);
        wanjiPassword.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        // Prefills the phone field with the number saved after the last successful login, if there
        // is one.
        String userName = SharedPrefUtils.getString(getApplicationContext(), "PHONE");
        if (userName != null && !"".equals(userName)) {
            user_name.setText(userName);
        }
    }

    /**
     * Only checks that USERID is non-empty; the stored token is not examined.
     */
    private boolean isHaveUser() {
        String userId = SharedPrefUtils.getString(this, "USERID");
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return true;
    }

    //带有启动参数时自动登录
    private void loginJiayi() {
        // Automatic login runs only when the launching intent has a non-empty "username" extra;
        // with no extras, or an empty username, no request is sent and the form waits for input.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("username"))) {
                Set<String> keys = bundle.keySet();
                RequestParams params = new RequestParams();
                Iterator<String> it = keys.iterator();
                // Only "username" is forwarded, renamed to "loginName"; "site", "province" and
                // "county" are matched but add no parameter, and any other key is only logged.
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = bundle.get(key);
                    Log.i("login", "key:" + key + "   value:" + value);
                    if (key.equals("username")) {
                        params.put("loginName", value.toString());
                    } else if (key.equals("site")) {

                    } else if (key.equals("province")) {

                    } else if (key.equals("county")) {

                    }
                }
                // The role is fixed to "nurse"; no loading dialog is shown for this request, but
                // the callbacks still dismiss one, which stopLoadingDialog tolerates.
                params.put("role", "nurse");
                RequestManager.post(LOGIN_JIAYI, "https://login.example:8085/communityhealthNew/admin/ws/user/jyLogin", params, this);
            }
        }
    }

    //佳艺系统自动登录
    private void doJiayi(UserModel user) {
        //登录成功后获取用户信息
        updatemyinfo(user.getUserId());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                //登陆按钮

                username = user_name.getText().toString().replaceAll(" ", "");
                // Spaces are stripped from both inputs before validation, so a phone typed as "12
                // 34" is checked as "1234".
                password = user_password.getText().toString().replaceAll(" ", "");
                // The phone is checked first, and each break leaves the switch without sending
                // anything, so only one toast appears even when both fields are bad.
                if (!ValidateUtil.validateMobilePhone(username)) {
                    ToastUtil.showShortToast(this, "请输入正确手机号码");
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShortToast(this, "请输入密码");
                    break;
                }
                login();
                break;
            case R.id.login_forget_pwd:
                //找回密码
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The forgot-password link opens RegisterActivity; the login screen stays
                // underneath it.
                startActivity(intent);
                break;
        }
    }


    //通过手机登录
    private void login() {
        RequestParams params = new RequestParams();
        // The credentials are wrapped as a JSON string under "data", with two empty middle
        // arguments and the role "nurse", and sent alongside the app mark.
        LoginData logindata = new LoginData(username, password, "", "", "nurse");
        Gson gson = new Gson();
        String data = gson.toJson(logindata);
        params.put("data", data);
        params.put("appMark", Constants.APP_MARK);
        startLoadingDialog();
        // Sent without a token because none is stored yet; the reply arrives as the LOGIN request
        // code.
        RequestManager.postWithoutToken(LOGIN, Urls.LOGIN, params, this);
    }

    /**
     * Reuses an existing dialog if there is one; because stopLoadingDialog clears the field, the
     * next call after a dismissal builds a new dialog.
     */
    public void startLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(this);
        }
        loadingDialog.show();
    }

    //后台验证完成后更新数据
    private void updatemyinfo(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // nurseType is fixed to 1; the reply is handled in the UPUSERINFO branch.
        params.put("nurseType", 1);
        RequestManager.get(UPUSERINFO, Urls.GETUSERINFOTEST, params, this);
    }

    @Override
    public void onFailureCallback(int requestCode, String errorMsg) {
        // Every failure, whatever its request code, dismisses the dialog and shows a toast,
        // including a failed device-token upload.
        stopLoadingDialog();
        if (errorMsg != null) {
            ToastUtil.showShortToast(this, errorMsg);
        } else {
            ToastUtil.showShortToast(this, "连接失败，请检查网络");
        }

    }

    @Override
    public void onSuccessCallback(int requestCode, String response) {
        stopLoadingDialog();
        // Parses the common reply envelope; the LOGIN and UPUSERINFO branches then parse its
        // result string again into their own models.
        ResultBean resultBean = ResultUtil.getResult(response, false);
        Gson gson = null;
        switch (requestCode) {
            case LOGIN:
                if (resultBean.isSuccess()) {
                    // "PHONE" is written only on success, so the prefilled number is always the
                    // last one that logged in.
                    SharedPrefUtils.setString(LoginActivity.this, "PHONE", username);
                    gson = new Gson();
                    UserModel userModel = gson.fromJson(resultBean.getResult(),
                            UserModel.class);
                    if (null != userModel) {
                        // The push token is read at this moment, and its upload runs alongside the
                        // profile request; its reply is ignored.
                        device_token = UmengRegistrar.getRegistrationId(this);
                        putDeviceToken(device_token, userModel.getUserId());
                        // These keys are written before the profile request is sent; if userModel
                        // is null nothing is stored, and the user stays on the form once the
                        // dialog has closed.
                        SharedPrefUtils.setString(LoginActivity.this, "TOKENID", userModel.getTokenid());
                        SharedPrefUtils.setString(LoginActivity.this, "USERID", userModel.getUserId());
                        SharedPrefUtils.setString(LoginActivity.this, "USERNAME", userModel.getUserNm());
                        SharedPrefUtils.setString(LoginActivity.this, "LOGINNAME", userModel.getLoginName());
                        SharedPrefUtils.setString(LoginActivity.this, "ROLEID", userModel.getRoleId());
                        updatemyinfo(userModel.getUserId());
                    }
                } else {
                    ToastUtil.showShortToast(this, resultBean.getMsg());
                }
                break;

            case UPUSERINFO:
                //更新我的信息
                if (resultBean.isSuccess()) {

                    gson = new Gson();
                    // The result is expected to be a JSON array and only its first element is
                    // used; a null or empty list leaves the screen unchanged with no message.
                    List<UserInfo> currentUserList = gson.fromJson(resultBean.getResult(), new TypeToken<List<UserInfo>>() {
                    }.getType());
                    if (currentUserList != null && currentUserList.size() > 0) {
                        currentUser = currentUserList.get(0);
                        // A null id card marks the profile as incomplete. A phone equal to a
                        // single space still goes to the main screen; any other phone opens
                        // ImproveActivity with that number and closes this screen.
                        if (currentUser.getIdCard() == null) {
                            isComplete = false;
                            SharedPrefUtils.setBoolean(LoginActivity.this,
                                    "isComplete", false);
                            if (" ".equals(currentUser.getPhone())) {
                                toMainActivity();
                            } else {
                                Intent intent = new Intent(this,
                                        ImproveActivity.class);
                                intent.putExtra("phone",
                                        currentUser.getPhone());
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // Looks for a stored row by the id CommonDataUtils reports, then
                            // updates it if one is found and inserts currentUser otherwise.
                            List<UserInfo> alluser = finalDb
                                    .findAllByWhere(
                                            UserInfo.class,
                                            "userId = '"
                                                    + CommonDataUtils
                                                    .getCurrentUserId()
                                                    + "'");
                            if (null != alluser && alluser.size() > 0) {
                                finalDb.update(currentUser);
                            } else {
                                finalDb.save(currentUser);
                            }
                            // USERID is overwritten with the id taken from the fetched profile
                            // record.
                            SharedPrefUtils.setString(LoginActivity.this,
                                    "USERID", currentUser.getUserId());
                            //设置当前用户等级
                            SharedPrefUtils.setString(this, "nurseLevel", currentUser.getNurseRangeName());
                            //设置当前用户所属机构id
                            SharedPrefUtils.setString(this, "OFFICID", currentUser.getOfficeId());

                            // The field and the preference are both set, but toMainActivity reads
                            // only the preference.
                            isComplete = true;
                            SharedPrefUtils.setBoolean(LoginActivity.this,
                                    "isComplete", true);
                            toMainActivity();
                        }
                    }
                }
                break;
            case LOGIN_JIAYI:
                // Unlike LOGIN, the whole response is parsed again as RegisterBean and its nested
                // data object is read; the token and user id are also kept in separate "_jiayi"
                // keys.
                if (null != response && resultBean.isSuccess()) {
                    System.out.println("------------" + requestCode);
                    Gson parser = new Gson();
                    RegisterBean registerBean = parser.fromJson(response, RegisterBean.class);
                    SharedPrefUtils.setString(this, "TOKENID", registerBean.data.tokenid);
                    SharedPrefUtils.setString(this, "OFFICID", registerBean.data.officeId);
                    SharedPrefUtils.setString(this, "ROLEID", registerBean.data.roleId);
                    SharedPrefUtils.setString(this, "USERID", registerBean.data.userId);
                    SharedPrefUtils.setString(this, "tokenid_jiayi", registerBean.data.tokenid);

                    SharedPrefUtils.setString(this, "userid_jiayi", registerBean.data.userId);

                    // Chains the same profile request as a normal login, so navigation follows the
                    // UPUSERINFO rules.
                    updatemyinfo(registerBean.data.userId);
                } else {
                    ToastUtil.showShortToast(this, resultBean.getMsg());
                }
                break;
            case DEVICE_TOKEN:
                break;
        }
    }

    /**
     * Pairs the push token with the user id; the reply reaches only the empty DEVICE_TOKEN branch,
     * or onFailureCallback on error.
     */
    private void putDeviceToken(String device_token, String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("deviceToken", device_token);
        RequestManager.post(DEVICE_TOKEN, Urls.DEVICE_TOKEN, params, this);
    }

    /**
     * Safe to call when no dialog exists; clearing the field makes the next startLoadingDialog
     * create a fresh one.
     */
    public void stopLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * @Method: toMainActivity
     * @Description: 跳转到主界面
     */
    private void toMainActivity() {
        Intent intent = new Intent(this,
                MainActivity.class);
        // Null on the stored-user shortcut, because no profile request ran.
        intent.putExtra("UserInfo", currentUser);
        intent.putExtra("isNew", isNew);
        // Read from preferences rather than the field, so the shortcut path forwards whatever
        // value the last login stored.
        intent.putExtra("isComplete", SharedPrefUtils
                .getBoolean(LoginActivity.this, "isComplete"));
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so back from the main screen
        // does not return here.
        finish();
    }

}
