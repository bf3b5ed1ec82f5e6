/*
 * Shows one category of info items as a paged XListView with pull-to-refresh and load-more. The
 * category comes in through the constructor and is also saved in the arguments, and initViews
 * reads it back from there. requestInfoList sends pageNo, category and the user's office id.
 * onSuccess replaces the rows for page 1 and appends them for later pages. Load-more stays on only
 * after a full page of 10 items.
 */
package com.obletro.nursepeople.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.InfoAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseFragment;
import com.obletro.nursepeople.model.InfoModle;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.info.InfoActivity;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 首页的轮播图下面的资讯列表页面
 */
public class InfoListFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView listView;
	/**
	 * The 1-based page to request: setData and onRefresh reset it to 1, onLoadMore raises it, and
	 * onFailure lowers it again.
	 */
	private int pageNo = 1;
	private int category = 1; 	//		资讯类别 ( 1:国内护理 2：国际护理 3:医学动态 4:我的资讯 ) 
	private InfoAdapter adapter;
	private Context mContext;

	 

	/**
	 * Used when the system re-creates the fragment. The category then comes from the arguments the
	 * other constructor set, and the list takes its context from the activity.
	 */
	public InfoListFragment() {
		
	}

	public InfoListFragment(Context context,int category) {
		this.mContext = context;
		// The field is set at once so getPageTitle works straight after construction, before any
		// view exists, as InfoFragment relies on.
		this.category = category;
		Bundle args = new Bundle();
		args.putInt("category", category);
		setArguments(args);
	}

	/**
	 * Viewpager适配
	 * 
	 * @return 当前类别的标题
	 * 
	 */
	public String getPageTitle() {
		// Any category outside 1 to 4 gives an empty title.
		String title = "";
		switch (category) {
		case 1:
			title = "国内护理";
			break;
		case 2:
			title = "国际护理";
			break;
		case 3:
			title = "医学动态";
			break;
		case 4:
			title = "我的资讯";
			break;

		default:
			break;
		}
		return title;
	}
	
	/**
	 * 请求网络，获取资讯列表
	 * 
	 */
	private void requestInfoList() {
		// With no user in MainActivity, no request is sent and no dialog is shown, so the list
		// keeps whatever it had.
		if (((MainActivity) getActivity()).currentUser!=null) {
			startLoadingDialog();
			RequestParams params = new RequestParams();
			params.put("pageNo", pageNo);
			params.put( "category",category);
			params.put("officeId", ((MainActivity) getActivity()).currentUser.getOfficeId());
			// No request code is passed here, and onSuccess does not read one.
			this.doGet(Urls.INFOLIST, params);
		}
	}

	@Override
	protected int getContentVew() {
		return R.layout.fragment_infolist;
	}

	@Override
	protected void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.listViewViewPagerItem);
		// The arguments override the field's default of 1; without arguments the category stays 1.
		if (getArguments() != null) {
			category = getArguments().getInt("category");
		}
		adapter = new InfoAdapter(getActivity());
		listView.setAdapter(adapter);
		// Both pull gestures stay off until a non-empty reply turns them on in onSuccess.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override    
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	InfoModle _InfoModle = (InfoModle) adapter.getItem(position-1); // 因为有headerView 所以position需要-1
		    	// 跳转到资讯详情页面
		    	Intent _intent = new Intent(getActivity(), InfoActivity.class);
		    	_intent.putExtra("InfoModle", _InfoModle);
		    	getActivity().startActivity(_intent);
		    }
		    
		}); 

	}

	@Override
	protected void setData() {
		pageNo = 1; // 视图重建后列表是新的，从第一页取
		requestInfoList();
	}

	/**
	 * 请求网络成功后回调
	 */

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		ResultBean resultBean = ResultUtil.getResult(response, false);
		if(resultBean.isSuccess()) {
			Gson gson = new Gson();
			List<InfoModle> mInfoModles = gson.fromJson(resultBean.getResult(), new TypeToken<List<InfoModle>>(){}.getType());
				if (mInfoModles != null && mInfoModles.size() > 0) {
					if (pageNo == 1) {
						adapter.replaceList(mInfoModles);
					} else {
						adapter.addListAtEnd(mInfoModles);
					}
					listView.setPullRefreshEnable(true);
					// A page of 10 keeps load-more on; for example, a reply of 7 items is treated
					// as the last page and turns it off.
					if (mInfoModles.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// An empty later page keeps the rows already shown and only tells the user; an
					// empty first page clears the list.
					if (pageNo > 1) {
						ToastUtil.showShortToast(activity, "没有更多数据了");
					} else {
						adapter.removeAll();
					}

					listView.setPullLoadEnable(false);
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				// Labels the refresh header with the current time, using the inherited dateFormat.
				listView.setRefreshTime(dateFormat.format(System
						.currentTimeMillis()));
		}

	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		// A failed load-more steps pageNo back, so the next one asks the failed page again.
		if (pageNo > 1) {
			pageNo--;
		}
		// Both indicators are stopped, because the failure may have come from either a refresh or
		// a load-more.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		requestInfoList();
	};

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// For example, after page 1, load-more asks for page 2; if that fails, onFailure sets
		// pageNo back to 1.
		pageNo++;
		requestInfoList();
	};

}
