/*
 * Shows training notices as a paged list. initViewsAndData requests page 1. Pull-to-refresh resets
 * pageNo to 1, and load-more increments it before requesting. onSuccess replaces the list on page
 * 1 or appends on later pages, and it enables or disables the pull gestures from the page size.
 * onFailure steps pageNo back so a failed page is requested again. Tapping a row opens
 * NotificationActivity with that notice's id.
 */
package com.obletro.nursepeople.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.TongzhiAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.TongzhiModle;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TrainsListActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView listView;
    private TongzhiAdapter adapter;
    /**
     * One-based number of the page most recently requested; shared by the two pull handlers and
     * both response callbacks.
     */
    private int pageNo = 1;//第几页
    private String TAG = "TrainsListActivity";
    @Override
    protected int getContentView() {
        title = "培训通知";
        return R.layout.activity_trainslist;
    }

    @Override
    protected void initViewsAndData() {
        try {
            listView = (XListView) findViewById(R.id.list);
            adapter = new TongzhiAdapter(this);
            listView.setAdapter(adapter);
            // Both pull gestures stay off until the first non-empty page arrives.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is treated as a row ahead of the adapter's items, so one is
                    // subtracted before the lookup.
                    TongzhiModle modle = (TongzhiModle)adapter.getItem(position-1);
                    Intent intent =new Intent(TrainsListActivity.this,NotificationActivity.class);
                    intent.putExtra("UMessage.key", modle.getId());
                    startActivity(intent);
                }
            });
            // The catch below only covers setup and this first request; errors from the network
            // reply come back through onFailure.
            requestTrainsList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void requestTrainsList(){
        startLoadingDialog();
        RequestParams params =new RequestParams();
        params.put("pageNo",pageNo);// 分页
        // Scopes the page to the current user's id and office id.
        params.put("userId", currentUser.getUserId());
        params.put("officeId", currentUser.getOfficeId());
        doGet(Urls.getTrains, params);
    }
    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        // A failed load-more steps pageNo back, so the next one asks the failed page again.
        if (pageNo > 1) {
            pageNo--;
        }
        listView.stopLoadMore();
        listView.stopRefresh();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShortToast(this, errorMsg);
        }else {
            ToastUtil.showShortToast(this, "链接失败，请检查网络");
        }
    }
    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        ResultBean resultBean = ResultUtil.getResult(response, false);
        // Only a successful result changes the list; otherwise the spinner is just closed.
        if(resultBean.isSuccess()){
            Gson gson =new Gson();
            List<TongzhiModle> trainsModles =gson.fromJson(resultBean.getResult(),new TypeToken<List<TongzhiModle>>(){}.getType());
            if(trainsModles!=null && trainsModles.size()>0){
                // Page 1 replaces the whole list, so a refresh drops earlier pages; later pages
                // are appended.
                if (pageNo == 1) {
                    adapter.replaceList(trainsModles);
                } else {
                    adapter.addListAtEnd(trainsModles);
                }
                listView.setPullRefreshEnable(true);
                // A page shorter than 10 is treated as the last one. For example, 10 items keep
                // load-more on, while 4 items switch it off.
                if (trainsModles.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            } else {
                // An empty later page only shows "no more data", while an empty first page also
                // clears the list.
                if (pageNo> 1) {
                    ToastUtil.showShortToast(this, "没有更多数据了");
                } else {
                    adapter.removeAll();
                    ToastUtil.showShortToast(this, "暂无数据");
                }
                listView.setPullLoadEnable(false);
            }
            listView.stopLoadMore();
            listView.stopRefresh();
            // The refresh label is stamped only after a successful load.
            listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1.
        pageNo = 1;
        requestTrainsList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onFailure undoes this if the request fails.
        pageNo++;
        requestTrainsList();
    }
}
