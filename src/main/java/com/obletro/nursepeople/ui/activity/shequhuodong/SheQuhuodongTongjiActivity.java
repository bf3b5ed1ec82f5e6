/*
 * Shows the participant list and summary counts for one community activity passed in through the
 * intent, and lets the user remove participants. Each request goes through the base class with a
 * request code, and the shared onSuccess switches on that code to route the response. A successful
 * participant load then requests the counts, and a successful delete reloads the participants, so
 * a delete refreshes the grid first and the counts after it. Each request opens the loading dialog
 * and both callbacks close it.
 */
package com.obletro.nursepeople.ui.activity.shequhuodong;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.TongJioldmenAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TaskModle_Shequ;
import com.obletro.nursepeople.model.TongJiInfo;
import com.obletro.nursepeople.model.TongJiOldmen;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SheQuhuodongTongjiActivity extends BaseActivity {
    /**
     * Activity record from the launching intent; its activity id keys both load requests and its
     * sub-state decides the adapter flag and whether tapped rows can be deleted.
     */
    private TaskModle_Shequ modle_shequ;
    /**
     * Request codes passed to doGet/doPost and matched again in onSuccess to tell the three
     * responses apart, so they must stay distinct.
     */
    private static final int LoadOldmen = 1;
    private static final int LoadTongji = 2;
    private static final int OldmenDele = 3;
    private TextView projectName, communityName, address, startDate;
    private ImageView image;
    private TextView zongji, gaoning_kongchao, shidu, qita, gaoning, kongchao, dibao, shineng;
    private MyGridView grideview;
    private TongJioldmenAdapter oldmen_adapter;

    @Override
    protected int getContentView() {
        title = "社区活动统计";
        return R.layout.activity_shequ_tongji;
    }

    @Override
    protected void initViewsAndData() {
        modle_shequ = (TaskModle_Shequ) getIntent().getSerializableExtra("TaskModle_Shequ");
        projectName = (TextView) findViewById(R.id.projectName);
        communityName = (TextView) findViewById(R.id.communityName);
        address = (TextView) findViewById(R.id.address);
        startDate = (TextView) findViewById(R.id.startDate);
        image = (ImageView) findViewById(R.id.image);

        zongji = (TextView) findViewById(R.id.zongji);
        gaoning = (TextView) findViewById(R.id.gaoning);
        gaoning_kongchao = (TextView) findViewById(R.id.gaoning_kongchao);
        shidu = (TextView) findViewById(R.id.shidu);
        qita = (TextView) findViewById(R.id.qita);
        kongchao = (TextView) findViewById(R.id.kongchao);
        dibao = (TextView) findViewById(R.id.dibao);
        shineng = (TextView) findViewById(R.id.shineng);

        // Header fields are filled only when the extra is present; otherwise they keep their
        // layout text.
        if (modle_shequ != null) {
            projectName.setText(modle_shequ.getProjectName());
            communityName.setText(modle_shequ.getCommunityName());
            address.setText(modle_shequ.getPlace());
            startDate.setText(modle_shequ.getAdate());
        }

        grideview = (MyGridView) findViewById(R.id.grideview);
        // The adapter flag is true only when the sub-state is exactly "1"; a null sub-state gives
        // false.
        oldmen_adapter = new TongJioldmenAdapter(this, "1".equals(modle_shequ.getSubState()));
        grideview.setAdapter(oldmen_adapter);
        grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row deletes that participant by id unless the sub-state is "2"; any
                // other value, null included, allows the delete.
                if (!"2".equals(modle_shequ.getSubState())) {
                    deleteOldmen(oldmen_adapter.getList().get(position).getId());
                }
            }
        });
        // Starts the chain: participant list first, then the counts once that list arrives.
        loadOldmen();
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        // Closes the dialog for any failed request and sends nothing further, so a failed
        // participant load also leaves the counts unloaded.
        stopLoadingDialog();
        if (!TextUtils.isEmpty(errorMsg))
            ToastUtil.showShortToast(SheQuhuodongTongjiActivity.this, errorMsg);
        else
            ToastUtil.showShortToast(SheQuhuodongTongjiActivity.this, "链接失败，请检查网络");

    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        // Unsuccessful results are dropped without a message once the dialog is closed.
        if (resultBean.isSuccess()) {
            switch (requestCode) {
                case LoadOldmen:
                    Gson gson = new Gson();
                    List<TongJiOldmen> tongJiOldmens = gson.fromJson(resultBean.getResult(),
                            new TypeToken<List<TongJiOldmen>>() {
                            }.getType());
                    // A null or empty list clears the grid instead of keeping the old rows, which
                    // matters after the last participant is deleted.
                    if (tongJiOldmens != null && tongJiOldmens.size() > 0) {
                        oldmen_adapter.replaceList(tongJiOldmens);
                    } else {
                        oldmen_adapter.removeAll();
                    }
                    // Chained here so that a reload after a delete refreshes the counts as well.
                    loadTongji();
                    break;
                case LoadTongji:
                    Gson gson_tongji = new Gson();
                    List<TongJiInfo> tongJiInfos = gson_tongji.fromJson(resultBean.getResult(),
                            new TypeToken<List<TongJiInfo>>() {
                            }.getType());
                    if (tongJiInfos != null && tongJiInfos.size() > 0) {
                        // Only the first element is used; each label gets a fixed prefix followed
                        // by the getter's value.
                        TongJiInfo tongJiInfo = tongJiInfos.get(0);
                        if (tongJiInfo != null) {
                            zongji.setText("总共参加人数：" + tongJiInfo.getInNumber());
                            gaoning.setText("高龄人数：" + tongJiInfo.getEld());
                            gaoning_kongchao.setText("高龄空巢：" + tongJiInfo.getEldNest());
                            shidu.setText("失独：" + tongJiInfo.getLoffInd());
                            qita.setText("其他：" + tongJiInfo.getOther());
                            kongchao.setText("空巢：" + tongJiInfo.getEmptyNest());
                            dibao.setText("低保：" + tongJiInfo.getSubWance());
                            shineng.setText("失能：" + tongJiInfo.getDisability());
                        }
                    }
                    break;
                case OldmenDele:
                    // Reloading the list also reloads the counts through the LoadOldmen branch.
                    loadOldmen();
                    break;

            }
        }
    }

    private void loadOldmen() {
        startLoadingDialog();
        RequestParams params = new RequestParams();
        // Both loads key on the activity id, while deletion keys on the participant row id.
        params.put("activityId", modle_shequ.getActivityId());
        doGet(LoadOldmen, Urls.activityPersonList, params);
    }

    private void loadTongji() {
        startLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("activityId", modle_shequ.getActivityId());
        doGet(LoadTongji, Urls.activityPersonSta, params);

    }

    /**
     * The grid is not changed locally; it updates only when the reload after a successful delete
     * finishes.
     */
    private void deleteOldmen(String id) {
        startLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("id", id);
        doPost(OldmenDele, Urls.activityPersonDel, params);

    }
}
