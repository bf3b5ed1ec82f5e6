/*
 * Lists the nurse's past service tasks in a paged XListView with pull-to-refresh and load-more.
 * setData takes the user from MainActivity, clears and attaches the adapter, sets the row-click
 * handler and requests the current page from HISTASKFREE. onSuccess replaces the rows for page 1
 * and appends them for later ones. Load-more is kept on only after a full page of 10. onRefresh
 * and onLoadMore change pageNo before asking again, and onFailure steps it back.
 */
package com.obletro.nursepeople.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.HistoryTaskAdapter_huli;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseFragment;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.home.OldmenInfoActivity;
import com.obletro.nursepeople.util.MyTextUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 服务历史
 * 
 */
public class ServerHistoryFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView listView;
	private HistoryTaskAdapter_huli adapter;
	/**
	 * The only request code sent and handled in this class; onSuccess ignores replies tagged with
	 * any other code.
	 */
	private static final int CODE_REQUEST_HISTORY = 0x02;
	private UserInfo currentUser;
	private int pageNo = 1; // 默认为第一页
	private SimpleDateFormat mDateFormat;
	
	
	
	
	
	private String TAG = "ServerHistoryFragment";

	@Override
	protected int getContentVew() {
		return R.layout.activity_task;
	}

	@Override
	protected void initViews(View view) {
		try {
			listView = (XListView) view.findViewById(R.id.list); 
            // The true flag differs from the false that HomeFragment passes for the same model.
            adapter = new HistoryTaskAdapter_huli(activity, true);  
			// Both pull gestures start off; the first non-empty reply turns refresh on.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setXListViewListener(this);
			mDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void setData() {
		// 获取用户信息
		if (((MainActivity) getActivity()).currentUser!=null) {
			// When MainActivity has no user, an earlier currentUser is kept; if none was ever set,
			// requestHistoryList sends nothing.
			currentUser = ((MainActivity) getActivity()).currentUser;
		} 
		
		// Clearing the rows before the reload keeps old rows from showing while the request is
		// out.
		adapter.removeAll();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override    
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		    	// For example, tapping the first data row gives position 1, which maps to item 0.
		    	HistoryTaskModle_huli modle = (HistoryTaskModle_huli) adapter.getItem(position-1); // 因为有headerView 所以position需要-1
		    	// 跳转到老人详情界面
		    	Intent _intent = new Intent(activity, OldmenInfoActivity.class);
		    	_intent.putExtra("HistoryTaskModle_huli", modle);
		    	// The history list sends isCancel false, while HomeFragment's task list sends
		    	// true.
		    	_intent.putExtra("isCancel", false);
		    	startActivity(_intent);
		    }
		    
		});
		requestHistoryList();
	}

	/**
	 * 请求网络，获取服务历史列表
	 * 
	 */
	private void requestHistoryList() {
		if (currentUser!=null) { 
			startLoadingDialog();
			RequestParams params = new RequestParams();
			params.put("pageNo", pageNo);
			params.put("nurseId", MyTextUtils.spaceIfEmpty(currentUser.getId()));
			this.doGet(CODE_REQUEST_HISTORY, Urls.HISTASKFREE, params);
		}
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
		// Unlike HomeFragment, only a null message falls back to the default text.
		if (errorMsg != null) {
			ToastUtil.showShortToast(activity, errorMsg);
		} else {
			ToastUtil.showShortToast(activity, "链接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {

		ResultBean resultBean = null;
		stopLoadingDialog();
		resultBean = ResultUtil.getResult(response, false);
		// A reply that is not a success leaves the list unchanged.
		if (resultBean.isSuccess() ) {
			switch (requestCode) {
			case CODE_REQUEST_HISTORY:
				Gson gson = new Gson();
				List<HistoryTaskModle_huli> _historyTaskModleHulis = gson.fromJson(
						resultBean.getResult(),
						new TypeToken<List<HistoryTaskModle_huli>>() {
						}.getType());
				if (_historyTaskModleHulis != null
						&& _historyTaskModleHulis.size() > 0) {
					if (pageNo == 1) {
						adapter.replaceList(_historyTaskModleHulis);
					} else {
						adapter.addListAtEnd(_historyTaskModleHulis);
					}
					listView.setPullRefreshEnable(true);
					// For example, 10 rows keep load-more on, while 3 rows mark the last page and
					// turn it off.
					if (_historyTaskModleHulis.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					if (pageNo > 1) {
						ToastUtil.showShortToast(activity, "没有更多数据了");
					} else {
						adapter.removeAll();
						// The "no data" toast appears only when the first page comes back empty.
						ToastUtil.showShortToast(activity, "暂无数据");
					}
					listView.setPullLoadEnable(false);
				}
				break; 
			default:
				break;
			}
			// Both indicators stop after any successful reply, whichever gesture started it.
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestHistoryList();
	};

@Override
	public void onLoadMore() {
		// Asks for the next page; if it fails, onFailure steps pageNo back so the same page is
		// asked for again.
		pageNo++;
		requestHistoryList();
	};

}
