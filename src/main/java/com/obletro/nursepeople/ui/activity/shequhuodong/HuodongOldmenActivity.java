/*
 * Shows the elderly person passed in the intent, lets the nurse mark that person with any of seven
 * category tags, and registers them for the community activity also passed in. Each tag is a
 * TextView whose selected state onClick keeps in step with a boolean field. The confirm button
 * checks both intent objects before Submit runs. Submit posts the person's ids, name and id card,
 * the seven flags and the current nurse's name to saveActivityPerson. A successful reply shows a
 * toast and closes the screen, while an unsuccessful one only dismisses the loading dialog.
 */
package com.obletro.nursepeople.ui.activity.shequhuodong;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.OldmenModelTongji;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TaskModle_Shequ;
import com.obletro.nursepeople.util.AppManager;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.loopj.android.http.RequestParams;

public class HuodongOldmenActivity extends BaseActivity {

    private TextView gaoning;
    private TextView kongchao;
    private TextView gaoning_kongcha;
    private TextView dibao;
    private TextView shidu;
    private TextView shineng;
    private TextView qita;
    private Button queding;

    /**
     * Person record from the intent extra "oldmenModelTongji"; when it is null, confirm refuses to
     * submit.
     */
    private OldmenModelTongji oldmenModelTongji;
    /**
     * Tag flags start out false, each mirrors its view's selected state, and Submit sends each one
     * as "1" or "0".
     */
    private boolean gaoning_b;
    private boolean gaoning_kongcha_b;
    private boolean kongchao_b;
    private boolean dibao_b;
    private boolean shidu_b;
    private boolean shineng_b;
    private boolean qita_b;

    private TextView et_name;
    private TextView et_sex;
    private TextView age;
    private TextView et_idcard;
    private TextView et_phone;
    /**
     * Activity from the extra "TaskModle_Shequ"; it supplies the activity id and is checked for
     * null before submitting.
     */
    private TaskModle_Shequ modle_shequ;
    @Override
    protected int getContentView() {
        title="参与活动老人信息";
        return R.layout.activity_shequ_oldmen_info;
    }

    @Override
    protected void initViewsAndData() {
        // Either extra may be missing: the views still get their listeners, and only the details
        // block below is skipped.
        oldmenModelTongji = (OldmenModelTongji) getIntent().getSerializableExtra("oldmenModelTongji");
        modle_shequ = (TaskModle_Shequ) getIntent().getSerializableExtra("TaskModle_Shequ");
        et_name = (TextView) findViewById(R.id.et_name);
        et_sex = (TextView) findViewById(R.id.et_sex);

        age = (TextView) findViewById(R.id.age);
        et_idcard = (TextView) findViewById(R.id.et_idcard);
        et_phone = (TextView) findViewById(R.id.et_phone);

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


        if(oldmenModelTongji!=null){
            et_name.setText(oldmenModelTongji.getName());
            // A sex code of "0" shows 男; any other code, "1" or an empty or null one, shows 女.
            if("0".equals(oldmenModelTongji.getSex())){
                et_sex.setText("男");
            }else{
                et_sex.setText("女");
            }
            age.setText(oldmenModelTongji.getAge()+"岁");
            et_idcard.setText(oldmenModelTongji.getIdcard());
            et_phone.setText(oldmenModelTongji.getPhone());
        }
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
        // On a non-success result the dialog is closed but the screen stays open with the tags as
        // chosen, so confirm can be pressed again.
        if (resultBean.isSuccess()) {
            ToastUtil.showShortToast(this,"提交成功！");
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tag branch flips its flag and sets the view's selected state to the new value, so a
        // second tap undoes the first. The two must change together because Submit reads only the
        // flags, never the views.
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
            // The person is checked before the activity, so when both are missing only the person
            // message shows. Submit dereferences both objects, and these checks guard those calls.
            if(oldmenModelTongji==null){
                ToastUtil.showShortToast(this,"老人信息为空，请重新扫描");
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
        // activityId comes from the activity, while archivesId, name and idCard come from the
        // person record.
        params.put("activityId",modle_shequ.getActivityId());
        params.put("archivesId",oldmenModelTongji.getId());
        params.put("name",oldmenModelTongji.getName());
        params.put("idCard",oldmenModelTongji.getIdcard());//老人信息参数

        params.put("eld",gaoning_b?"1":"0");//是否是高龄老人1是，0否
        // The key mapping does not follow the field order: gaoning_kongcha sends eldNest and
        // kongchao sends emptyNest.
        params.put("eldNest",gaoning_kongcha_b?"1":"0");//是否是高龄空巢老人1是，0否
        params.put("emptyNest",kongchao_b?"1":"0");//是否是空巢老人1是，0否
        params.put("subWance",dibao_b?"1":"0");//是否是低保老人1是，0否
        params.put("loffInd",shidu_b?"1":"0");//是否是失独老人1是，0否
        params.put("disability",shineng_b?"1":"0");//是否是失能老人1是，0否

        params.put("other",qita_b?"1":"0");//是否是其它1是，0否

        // createBy is the nurse name of currentUser, a field inherited from the base activity.
        params.put("createBy",currentUser.getNurseNm());//护士名称
        doPost(Urls.saveActivityPerson, params);
    }
}
