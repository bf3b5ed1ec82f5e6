/*
 * Registers an elderly person for a community activity by hand, without a stored person record.
 * The nurse types a name and an optional id card and toggles seven category tags. Confirm then
 * posts these, with the activity and community ids from the intent, to the same saveActivityPerson
 * endpoint. Tag state lives in boolean fields that onClick keeps in step with each view's selected
 * state. Unlike the record-based screen, this one sends no archivesId, adds communityId, and shows
 * the server's message when a reply fails.
 */
package com.obletro.nursepeople.ui.activity.shequhuodong;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TaskModle_Shequ;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * 手动
 */
public class HuodongOldmenShoudongActivity extends BaseActivity {

    private TextView gaoning;
    private TextView kongchao;
    private TextView gaoning_kongcha;
    private TextView dibao;
    private TextView shidu;
    private TextView shineng;
    private TextView qita;
    private Button queding;

    /**
     * Tag flags start out false, and Submit sends each as "1" when set and "0" otherwise.
     */
    private boolean gaoning_b;
    private boolean gaoning_kongcha_b;
    private boolean kongchao_b;
    private boolean dibao_b;
    private boolean shidu_b;
    private boolean shineng_b;
    private boolean qita_b;

    private EditText et_name;
    private EditText et_idcard;

    /**
     * Activity from the extra "TaskModle_Shequ"; without it the form can still be filled in, but
     * confirm refuses to submit.
     */
    private TaskModle_Shequ modle_shequ;
    @Override
    protected int getContentView() {
        title="手动录入老人信息";
        return R.layout.activity_shequ_shoudong_oldmen_info;
    }

    @Override
    protected void initViewsAndData() {
        modle_shequ = (TaskModle_Shequ) getIntent().getSerializableExtra("TaskModle_Shequ");
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);

        gaoning = (TextView) findViewById(R.id.gaoning);
        kongchao = (TextView) findViewById(R.id.kongchao);
        gaoning_kongcha = (TextView) findViewById(R.id.gaoning_kongcha);
        dibao = (TextView) findViewById(R.id.dibao);
        shidu = (TextView) findViewById(R.id.shidu);
        shineng = (TextView) findViewById(R.id.shineng);
        qita = (TextView) findViewById(R.id.qita);
        queding = (Button) findViewById(R.id.queding);



        gaoning.setOnClickListener(this);
        kongchao.setOnClickListener(this);
        gaoning_kongcha.setOnClickListener(this);
        dibao.setOnClickListener(this);
        shidu.setOnClickListener(this);
        shineng.setOnClickListener(this);
        qita.setOnClickListener(this);
        queding.setOnClickListener(this);

        // Focus starts on the name field, the only input that confirm requires.
        et_name.setFocusable(true);
        et_name.requestFocus();
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        if(!TextUtils.isEmpty(errorMsg)){
            ToastUtil.showShortToast(this, errorMsg);
        }else {
            ToastUtil.showShortToast(this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        if (resultBean.isSuccess()) {
            ToastUtil.showShortToast(this,"提交成功！");
            AppManager.getInstance().finishActivity(this);
        }else{
            // The server's message is shown, and the screen stays open with the entered values so
            // confirm can be pressed again.
            ToastUtil.showShortToast(this,resultBean.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tag branch flips its flag and sets the view's selected state to match, so a second
        // tap undoes the first. Submit reads only the flags, so the flag and the view must change
        // together.
        if(v==gaoning){
            if(gaoning_b){
                gaoning_b=false;
                gaoning.setSelected(false);
            }else{
                gaoning_b=true;
                gaoning.setSelected(true);
            }
        }else if(v==kongchao){
            if(kongchao_b){
                kongchao_b=false;
                kongchao.setSelected(false);
            }else{
                kongchao_b=true;
                kongchao.setSelected(true);
            }
        }else if(v==gaoning_kongcha){
            if(gaoning_kongcha_b){
                gaoning_kongcha_b=false;
                gaoning_kongcha.setSelected(false);
            }else{
                gaoning_kongcha_b=true;
                gaoning_kongcha.setSelected(true);
            }
        }else if(v==dibao){
            if(dibao_b){
                dibao_b=false;
                dibao.setSelected(false);
            }else{
                dibao_b=true;
                dibao.setSelected(true);
            }
        }else if(v==shidu){
            if(shidu_b){
                shidu_b=false;
                shidu.setSelected(false);
            }else{
                shidu_b=true;
                shidu.setSelected(true);
            }
        }else if(v==shineng){
            if(shineng_b){
                shineng_b=false;
                shineng.setSelected(false);
            }else{
                shineng_b=true;
                shineng.setSelected(true);
            }
        }else if(v==qita){
            if(qita_b){
                qita_b=false;
                qita.setSelected(false);
            }else{
                qita_b=true;
                qita.setSelected(true);
            }
        }else if(v==queding){
            // The name must contain something besides spaces, so "  " is rejected. The id card is
            // not checked and may be empty.
            if(TextUtils.isEmpty(et_name.getText().toString().trim())){
                ToastUtil.showShortToast(this,"请填写老人姓名");
            }else if(modle_shequ==null){
                ToastUtil.showShortToast(this,"社区活动信息为空");
            }else{
                Submit();
            }
        }
    }

    private void Submit() {
        startLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("activityId",modle_shequ.getActivityId());//活动id
        // The raw field text is sent, so any spaces the check trimmed away still go out with the
        // name and id card.
        params.put("name",et_name.getText());
        params.put("idCard",et_idcard.getText());//老人信息参数

        params.put("eld",gaoning_b?"1":"0");//是否是高龄老人1是，0否
        // The key mapping does not follow the field order: gaoning_kongcha sends eldNest and
        // kongchao sends emptyNest.
        params.put("eldNest",gaoning_kongcha_b?"1":"0");//是否是高龄空巢老人1是，0否
        params.put("emptyNest",kongchao_b?"1":"0");//是否是空巢老人1是，0否
        params.put("subWance",dibao_b?"1":"0");//是否是低保老人1是，0否
        params.put("loffInd",shidu_b?"1":"0");//是否是失独老人1是，0否
        params.put("disability",shineng_b?"1":"0");//是否是失能老人1是，0否

        params.put("other",qita_b?"1":"0");//是否是其它1是，0否

        params.put("createBy",currentUser.getNurseNm());//护士名称
        // communityId also comes from the activity; this screen sends it, while the record-based
        // screen does not.
        params.put("communityId",modle_shequ.getCommunityId());//社区ID
        doPost(Urls.saveActivityPerson, params);
    }
}
