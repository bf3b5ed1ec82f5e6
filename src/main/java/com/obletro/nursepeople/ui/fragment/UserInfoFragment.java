/*
 * Fills a profile screen from the user held in MainActivity.currentUser and routes its rows to
 * other screens. The fragment casts getActivity() to MainActivity in setData and onClick, so it
 * only works when MainActivity hosts it. setData shows the avatar, name, code and grade, and
 * leaves the layout's own values in place when MainActivity has no user. Each of the six clickable
 * rows shares the one onClick. Five of them start an activity, and the exit row opens a
 * DialogUitls confirmation whose confirm button calls UIUtils.ExitNowUser.
 */
package com.obletro.nursepeople.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseFragment;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.home.MyInfoActivity;
import com.obletro.nursepeople.ui.activity.user.BanbenXingxiActivity;
import com.obletro.nursepeople.ui.activity.user.FeedBackActivity;
import com.obletro.nursepeople.ui.activity.user.ShouRuMingxiActivity;
import com.obletro.nursepeople.ui.activity.user.UpdataPwdActivity;
import com.obletro.nursepeople.util.DialogUitls;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.UIUtils;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的Fragment
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "UserInfoFragment";

    private CircularImageView userImg;
    private TextView tvName;
    private TextView tv_bianhao;
    private TextView tv_dengji;
    private TextView tv_gerendangan;
    private TextView tv_sourumingxi;
    private TextView tv_xiugaimima;
    private TextView tv_yijianfankui;
    private TextView tv_banbenxingxi;
    private TextView textViewExit;

    /**
     * Holds the same UserInfo object MainActivity holds, so it reflects MainActivity's user as of
     * the last setData call.
     */
    private UserInfo currentUser;
    /**
     * The Universal Image Loader singleton, so every caller shares its cache and configuration.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected int getContentVew() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initViews(View view) {

        userImg = (CircularImageView) view.findViewById(R.id.img_user_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_user_name);
        tv_bianhao = (TextView) view.findViewById(R.id.tv_bianhao);
        tv_dengji = (TextView) view.findViewById(R.id.tv_xingji);
        tv_gerendangan = (TextView) view.findViewById(R.id.tv_gerendangan);
        tv_sourumingxi = (TextView) view.findViewById(R.id.tv_sourumingxi);
        tv_xiugaimima = (TextView) view.findViewById(R.id.tv_xiugaimima);
        tv_yijianfankui = (TextView) view.findViewById(R.id.tv_yijianfankui);
        tv_banbenxingxi = (TextView) view.findViewById(R.id.tv_banbenxingxi);
        textViewExit = (TextView) view.findViewById(R.id.textViewExit);

        // Only these six rows get listeners, and each one uses this fragment's onClick.
        tv_gerendangan.setOnClickListener(this);
        tv_sourumingxi.setOnClickListener(this);
        tv_xiugaimima.setOnClickListener(this);
        tv_yijianfankui.setOnClickListener(this);
        tv_banbenxingxi.setOnClickListener(this);
        textViewExit.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // With no user in MainActivity nothing is changed, and the views keep whatever the layout
        // put in them.
        if (((MainActivity) getActivity()).currentUser != null) {
            currentUser = ((MainActivity) getActivity()).currentUser;
            LogUtils.e(TAG, currentUser.toString());

            // A null or empty avatar address shows the bundled default avatar instead of asking
            // the loader for an image.
            if (TextUtils.isEmpty(currentUser.getNurseImgOri())) {
                userImg.setImageResource(R.drawable.ic_default_avatar);
            } else {
                // The image is loaded asynchronously with the application-wide display options.
                mImageLoader.displayImage(currentUser.getNurseImgOri(), userImg, NursepeopleApplication.getInstance().getDisplayImageOptions());
            }

            tvName.setText(currentUser.getNurseNm());
            tv_bianhao.setText(currentUser.getNurseCode());
            // The grade is joined to the star character, so a grade of 4 shows as "4星".
            tv_dengji.setText(currentUser.getJudgeGrade() + "星");
        }
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {

    }

    @Override
    protected void onSuccess(int requestCode, String response) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ((MainActivity) getActivity()).setFragment_id(R.id.myinfo);
        // Views not listed here fall through the switch with no action beyond the steps above.
        switch (v.getId()) {
            case R.id.tv_gerendangan:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.tv_sourumingxi:
                startActivity(new Intent(getActivity(), ShouRuMingxiActivity.class));
                break;
            case R.id.tv_xiugaimima:
                startActivity(new Intent(getActivity(), UpdataPwdActivity.class));
                break;
            case R.id.tv_yijianfankui:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.tv_banbenxingxi:
                startActivity(new Intent(getActivity(), BanbenXingxiActivity.class));
                break;
            case R.id.textViewExit:
                showDialogIsExit();
                break;

        }
    }

    private void showDialogIsExit() {
        // The message asks whether to log out of the current user. The first listener handles
        // confirm and the second handles cancel.
        DialogUitls.DialogIsExit(getActivity(), "是否退出当前用户？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出当前用户
                UIUtils.ExitNowUser(getActivity());
                // The dialog is closed through the static DialogUitls.dialog, which points at the
                // dialog opened by the latest DialogIsExit call.
                DialogUitls.dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUitls.dialog.dismiss();
            }
        });
    }

}
