/*
 * Hosts the main tabbed screen. A RadioGroup swaps one freshly created fragment at a time into the
 * frame layout, and the back key must be pressed twice within two seconds to close. On each start
 * it loads the current user's row from the local database, which fragments read through
 * getCurrentUser and can replace through updataCurentUser. Whenever the window gains focus while
 * the "isComplete" preference is false, a full-screen popup is shown; both of its buttons set that
 * preference to true.
 */
package com.obletro.nursepeople.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.fragment.HomeFragment;
import com.obletro.nursepeople.ui.fragment.InfoFragment;
import com.obletro.nursepeople.ui.fragment.ServerHistoryFragment;
import com.obletro.nursepeople.ui.fragment.UserInfoFragment;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.UpdateUitl;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MainActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private int fragment_id = R.id.home;
    private boolean bExit;
    private PopupWindow pop;
    private boolean isComplete;
    private RequestParams params;
    private String username;
    public boolean isNew;
    private int duihuan_tipe = 0;

    private String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // The version check runs on every creation of this activity.
        UpdateUitl.checkVersonAndUpdate(MainActivity.this);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewsAndData() {

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // The home tab's fragment is loaded first; because changeFragment uses replace, fragments
        // never stack in the frame.
        changeFragment(R.id.home);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matches on the id from CommonDataUtils; if no row is found, currentUser keeps whatever
        // value it already had.
        List<UserInfo> users = finalDb.findAllByWhere(
                UserInfo.class,
                "userId = '"
                        + CommonDataUtils.getCurrentUserId() + "'");
        if (null != users && users.size() > 0) {
            currentUser = users.get(0);
        }

    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {

    }

    @Override
    protected void onSuccess(int requestCode, String response) {

    }

    public void changeFragment(int viewId) {
        Fragment fragment = null;
        if (viewId == R.id.home) {
            // Each call builds a new fragment instance, so a tab does not keep its state across
            // switches.
            fragment = new HomeFragment();

        } else if (viewId == R.id.duihuan) {
            fragment = new ServerHistoryFragment();

        } else if (viewId == R.id.info) {
            fragment = new InfoFragment();
        } else if (viewId == R.id.myinfo) {
            fragment = new UserInfoFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        // Allowing state loss lets the swap go ahead even after the activity's state has been
        // saved, at the cost that the change may be missing if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    public void setFragment_id(int id) {
        this.fragment_id = id;
    }

    /**
     * Maps each of the four tab ids to changeFragment; any other checked id is ignored.
     */
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.home:
                    changeFragment(R.id.home);
                    break;
                case R.id.duihuan:
                    changeFragment(R.id.duihuan);
                    break;
                case R.id.info:
                    changeFragment(R.id.info);
                    break;
                case R.id.myinfo:
                    changeFragment(R.id.myinfo);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press sets bExit and schedules a message 2000 ms later that clears it;
                // a second press inside that window finishes the activity.
                if (bExit) {
                    finish();

                } else {

                    bExit = true;
                    mHandler.sendEmptyMessageDelayed(256, 2000);
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        // Returning true for the back key consumes it, so the default back handling never runs.
        return result;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {

            // Any message resets the flag; the message's what value is not checked.
            bExit = false;
        }
    };

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void updataCurentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public int getDuihuan_tipe() {
        return duihuan_tipe;
    }

    public void setDuihuan_tipe(int duihuan_tipe) {
        this.duihuan_tipe = duihuan_tipe;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens RegisterActivity and marks the profile complete, so the popup does not
            // reappear when focus returns.
            case R.id.btn1:
                startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                SharedPrefUtils.setBoolean(MainActivity.this, "isComplete", true);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();

                }
                break;
            case R.id.btn2:
                // The preference is set only if the popup is currently showing.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    isComplete = true;
                    SharedPrefUtils.setBoolean(MainActivity.this, "isComplete", true);

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before the activity is destroyed so its window is not left attached.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        super.onDestroy();
    }

    private void show() {

        // 设置view
        final View layout = getLayoutInflater().inflate(
                R.layout.activity_disclaimer_item, null);
        // Full-screen and focusable; the background color has a zero alpha byte, so it is
        // transparent.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout.findViewById(R.id.btn1).setOnClickListener(this);
        layout.findViewById(R.id.btn2).setOnClickListener(this);

        pop.setBackgroundDrawable(new ColorDrawable(0xffffff));

        // Offset down by the status-bar height so the popup starts below the status bar.
        pop.showAtLocation(actionBarView, Gravity.NO_GRAVITY, 0,
                getStatusBarHeight(this));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-read on every focus change, so a button press that sets the flag stops the popup from
        // returning; each qualifying focus gain builds a new popup.
        isComplete = SharedPrefUtils.getBoolean(MainActivity.this, "isComplete");
        if (hasFocus && !isComplete) {
            show();
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        // Returns the top of the window's visible frame in pixels; for example, a frame starting
        // 72 px down yields 72.
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        Log.d("--", "statusBarHeight:" + frame.top + "px");
        return frame.top;
    }


}
