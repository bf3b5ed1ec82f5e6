/*
 * Shows a nurse's points records for a chosen time range, together with a running total. The user
 * fills the start and end fields through a wheel-picker dialog, then the query button checks the
 * range and requests page 1, and later pages are requested as pageNo grows. Each reply is a JSON
 * array of per-date groups, each with a head holding the date and a data array of entries. The
 * groups are flattened into the adapter, replacing its contents on page 1 and appending on later
 * pages. After each successful reply the total is recomputed over everything the adapter holds.
 */
package com.obletro.nursepeople.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.JifenmingxiAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.JifenmingxiModel;
import com.obletro.nursepeople.model.JifenmingxiModel_1;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.time.JudgeDate;
import com.obletro.nursepeople.widget.time.ScreenInfo;
import com.obletro.nursepeople.widget.time.WheelMain;
import com.obletro.nursepeople.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouRuMingxiActivity extends BaseActivity implements XListView.IXListViewListener{
	private String TAG = "ShouRuMingxiActivity";
	private static final int CODE_REQUEST_CLASSES_HULI_ = 2;
	private static final int CODE_REQUEST_JIFENMINGXI = 1;

	private XListView listView;
private Button chaxun;
private JifenmingxiAdapter adapter;
private TextView btn_opentime = null; // 开始时间
	private TextView btn_endtime = null; // 结束时间
	private TextView zhongji; 
	private SimpleDateFormat mDateFormat;
	/**
	 * Kept from the last query so that refresh and load-more ask for the same range the button
	 * did.
	 */
	private String beginDate,endDate;
	/**
	 * One-based page number sent with each request; reset to 1 for a new query or a refresh, and
	 * incremented before loading more.
	 */
	private int pageNo = 1;
	protected int getContentView() {
		title = "积分明细";
		return R.layout.activity_jifenmingxi;
	}

	protected void initViewsAndData() {

		// Any exception while looking up or wiring the views is printed and swallowed.
		try {
			mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		btn_opentime = (TextView) findViewById(R.id.open_time);
		btn_endtime = (TextView) findViewById(R.id.end_time);
		zhongji = (TextView) findViewById(R.id.zhongji);
		btn_opentime.setOnClickListener(this);
		btn_endtime.setOnClickListener(this);
		chaxun = (Button) findViewById(R.id.chaxun);
		chaxun.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		adapter = new JifenmingxiAdapter(this);
		listView.setAdapter(adapter);
		// Load-more stays off until a reply brings a full page, and pull-to-refresh is turned off
		// here.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * 请求积分明细数据
	 */
	private void requestJifenmingxiList(String opendate ,String enddate) {
		startLoadingDialog();

		RequestParams params = new RequestParams();
		// The nurse id comes from currentUser, so a signed-in user must already be set when a
		// query is made.
		params.put("nurseId", currentUser.getId());//护工id
		params.put("startDate", opendate);
		params.put("endDate", enddate);
		params.put("pageNo", pageNo);

		// The reply comes back through onSuccess or onFailure with request code 1.
		doGet(CODE_REQUEST_JIFENMINGXI, Urls.JFENMINGXILIST, params);

	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		stopLoadingDialog();
		if (errorMsg != null) {
			ToastUtil.showShortToast(this, errorMsg);
		} else {
			ToastUtil.showShortToast(this,  "链接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		// Ends the load-more footer whether or not the reply holds data.
		listView.stopLoadMore();
		ResultBean resultBean = ResultUtil.getResult(response, false);
		if (resultBean.isSuccess()) {
			switch (requestCode) {

			case CODE_REQUEST_JIFENMINGXI:
				List<JifenmingxiModel_1> dateGroups = new ArrayList<JifenmingxiModel_1>(); 
				
				try {
					
					// A null result means no records: paging is turned off, and on a fresh query
					// the old entries are cleared and the total reset to 0. The early return skips
					// the total loop below.
					if (resultBean.getResult() == null) {
						listView.setPullLoadEnable(false);
						if (pageNo == 1) { // 新的查询没有记录：清空旧的明细和总计
							adapter.removeAll();
							zhongji.setText("总计：0");
						}
						ToastUtil.showShortToast(this,  "暂时没有记录，请重新选择日期！");
						return;
					}
					
					JSONArray jsonArray_1 = new JSONArray(resultBean.getResult());
					for (int i = 0; i < jsonArray_1.length(); i++) { // jsonArray_1 当前共有多少个不同日期，
						// Each element is read as an object; its head gives the group's date and
						// its data array is turned into entries by Gson.
						JSONObject jsonObject_1 = new JSONObject(jsonArray_1.get(i).toString()); // 首先获得他的   head     和  data 
						String date = new JSONObject(jsonObject_1.get("head").toString()).get("date").toString(); //把head 里面的数据拿出来 
					ArrayList<JifenmingxiModel> list = new Gson().fromJson(jsonObject_1.get("data").toString(),new TypeToken<List<JifenmingxiModel>>() {}.getType());
					JifenmingxiModel_1 model_1 = new JifenmingxiModel_1();
					model_1.setDate(date);
					model_1.setList(list);
					dateGroups.add(model_1);
					
					}
				} catch (JSONException e) {
					// A parse error shows a toast, but groups read before the error are still
					// passed to the adapter below.
					e.printStackTrace();
					ToastUtil.showShortToast(this,  "数据解析错误");
				}
			if (dateGroups != null && dateGroups.size() > 0) {
				if (pageNo == 1) {
					adapter.replaceList(setListData(dateGroups));
				} else {
					adapter.addListAtEnd(setListData(dateGroups));
				}
				// A page counts as full at 10 date groups; fewer means it was the last page, so
				// load-more is switched off.
				listView.setPullLoadEnable(dateGroups.size() >= 10); // 每页 10 个日期，满页才有下一页
			}
				break;
			
			}
			int  zhongjishu = 0;
			// Type "0" adds an entry's points and type "1" subtracts them, while other types are
			// ignored. For example, entries of 5 (type 0), 3 (type 0) and 2 (type 1) give a total
			// of 6.
			for (int i = 0 ; i < adapter.getList().size() ;i++) {
				if (adapter.getList().get(i).getType().equals("0")) {//  0 是加上 
					zhongjishu = zhongjishu +adapter.getList().get(i).getIntegral() ;
				}
				
				if (adapter.getList().get(i).getType().equals("1")) { //1 是减去
					zhongjishu = zhongjishu -adapter.getList().get(i).getIntegral() ;
				}
			}
			zhongji.setText("总计："+zhongjishu);
		}
	}

	/**
	 * 把各日期的明细合并为一个列表
	 */
	private List<JifenmingxiModel> setListData(List<JifenmingxiModel_1> data) {
		// Keeps the groups in order and each group's entries in order; a group with a null or
		// empty list adds nothing, and the group date is dropped.
		List<JifenmingxiModel> listData = new ArrayList<JifenmingxiModel>();
		for (int i = 0; i < data.size(); i++) {
			List<JifenmingxiModel> itemData = data.get(i).getList();
			if (itemData != null && itemData.size() > 0) {
				for (int j = 0; j < itemData.size(); j++) {
					listData.add(itemData.get(j));
				}
			}
		}
		return listData;
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestJifenmingxiList(beginDate,endDate);

	}

	@Override
	public void onLoadMore() {
		pageNo++;
		requestJifenmingxiList(beginDate,endDate);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.chaxun){
		 // The trimmed text of both fields is sent as-is, and below it is parsed with the
		 // minute-level "yyyy-MM-dd HH:mm" pattern, the same one the picker dialog reads.
		 beginDate = btn_opentime.getText().toString().trim();  /*设定时间的选择 */
		 endDate = btn_endtime.getText().toString().trim();
		 
		 LogUtils.e("beginDate", beginDate);
		 LogUtils.e("endDate", endDate);
		 
		 long open_date = 0,end_date = 0;
       // 精确到分钟
       SimpleDateFormat  dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
       long  now_date = new Date().getTime();// 获取当前的毫秒数
       try {
		open_date = dateFormat.parse(beginDate).getTime(); // 获取开始时间的毫秒数
		end_date = dateFormat.parse(endDate).getTime();    // 获取结束时间的毫秒数
	} catch (ParseException e) {
		e.printStackTrace();
	}
       
        LogUtils.e("open_date==>", open_date+"");
        LogUtils.e("end_date==>", end_date+"");
        // The range is accepted only when the end lies strictly after the start and not after the
        // current time. When both fields fail to parse, both values are 0 and the check fails; an
        // end one minute before the start is likewise rejected with the toast.
        if (end_date <= now_date  && (end_date > open_date)) { // 结束时间不晚于当前时间且晚于开始时间
        	
           		pageNo = 1;
           		requestJifenmingxiList(beginDate,endDate);
        	
		}else {
			ToastUtil.showShortToast(this, "您选择的时间有误，请重新选择，谢谢");
		}
     
		
		}else if(v.getId() == R.id.open_time){
		showDateSlect(btn_opentime);
	}else if(v.getId()	== R.id.end_time){
			showDateSlect(btn_endtime);
		}
	}
	/**
	 * Opens a date-time wheel in a dialog, seeded with the field's current value when it parses as
	 * "yyyy-MM-dd HH:mm" and with the current time otherwise. OK writes the wheel's time back into
	 * the field, and cancel leaves it unchanged.
	 */
	private void showDateSlect(final TextView txttime) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = txttime.getText().toString();
		Calendar calendar = Calendar.getInstance();
//精确到分钟
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(timeFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, and this value is passed to the wheel unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		int houre = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, houre, min);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								txttime.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	
}
