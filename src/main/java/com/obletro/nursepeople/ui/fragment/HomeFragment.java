/*
 * Shows the signed-in nurse's avatar, name, code and grade above an info list and a nursing-task
 * list. On every resume, setData reads the user from MainActivity. Only when that user is set does
 * it fill the header and send two GET requests, tagged LOADINFO and LOADTASK_FUWU. The replies
 * come back through onSuccess or onFailure, where the request code picks which adapter is replaced
 * or cleared. Tapping a row or the avatar records R.id.home in MainActivity and then opens a
 * detail activity.
 */
package com.obletro.nursepeople.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.HistoryTaskAdapter_huli;
import com.obletro.nursepeople.adapter.InfoAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseFragment;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.model.InfoModle;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.home.MyInfoActivity;
import com.obletro.nursepeople.ui.activity.home.OldmenInfoActivity;
import com.obletro.nursepeople.ui.activity.info.InfoActivity;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment {
	private CircularImageView imageAvatar;
	private TextView textView_name;
	private TextView textView_biaohao;
	
	private TextView textView_dengji;
	private ListView listView_info;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private InfoAdapter adapter_info;
	private UserInfo currentUser;
	/**
	 * Request codes given to doGet; onSuccess switches on them to tell the info reply from the
	 * task reply.
	 */
	private static final int LOADINFO = 0x01;
	private static final int LOADTASK_SHEQU = 0x02;
	private static final int LOADTASK_FUWU = 0x03;
	private static final int LOADTONGZHI = 0x04;
	private SimpleDateFormat mDateFormat;
	private ListView listView_fuwu;
	private HistoryTaskAdapter_huli adapter_fuwu;
	
	private String TAG = "HomeFragment";
	
	@Override
	protected int getContentVew() {
		return R.layout.fregment_home;
	}

	@Override
	protected void initViews(View view) {
		try {
			imageAvatar = (CircularImageView) view.findViewById(R.id.imageAvatar);
			// The fragment itself is the click listener, so avatar taps reach onClick below, which
			// dispatches on the view id.
			imageAvatar.setOnClickListener(this);
			
			textView_name = (TextView) view.findViewById(R.id.tv_name);
			textView_biaohao = (TextView) view.findViewById(R.id.tv_bianhao);
			textView_dengji = (TextView) view.findViewById(R.id.tv_xingji);
			
			listView_info = (ListView) view.findViewById(R.id.list_1);
			adapter_info = new InfoAdapter(getActivity());
			listView_info.setAdapter(adapter_info);
			listView_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This plain ListView has no header row, so the position indexes the adapter
					// directly; InfoListFragment's XListView has to subtract one.
					InfoModle _InfoModle = (InfoModle) adapter_info.getItem(position);
					// 跳转到资讯详情页面
					Intent _intent = new Intent(getActivity(), InfoActivity.class);
					// The model travels as an Intent extra, so InfoModle must be Serializable or
					// Parcelable for this putExtra call to compile.
					_intent.putExtra("InfoModle", _InfoModle);
					((MainActivity) getActivity()).setFragment_id(R.id.home);
					getActivity().startActivity(_intent);
				}
			});
			
			listView_fuwu = (ListView) view.findViewById(R.id.listView);
			// The false flag differs from the true that ServerHistoryFragment passes for its own
			// list of the same model.
			adapter_fuwu = new HistoryTaskAdapter_huli(getActivity(),false);
			listView_fuwu.setAdapter(adapter_fuwu);
			listView_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 跳转到老人详情界面
					HistoryTaskModle_huli modle = adapter_fuwu.getList()
							.get(position);
					Intent _intent = new Intent(getActivity(), OldmenInfoActivity.class);
					_intent.putExtra("HistoryTaskModle_huli", modle);
					// The home task list sends isCancel true, while the service-history list sends
					// false for the same detail screen.
					_intent.putExtra("isCancel", true);
					((MainActivity) getActivity()).setFragment_id(R.id.home);
					getActivity().startActivity(_intent);
				}
			});
			
			mDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// 请求网络获取 资讯
	private void loadinfo() {
		// Always asks for page 1 for the user's office; currentUser must be set, which setData
		// checks before calling this.
		startLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("pageNo", 1) ;
		params.put("officeId", currentUser.getOfficeId());
		this.doGet(LOADINFO, Urls.INFOLIST, params);
	}
	
	// 拉取护理任务列表
		private void loadtask() {
			// Sends the nurse id; the dialog started here, like the one in loadinfo, is stopped by
			// whichever callback handles the reply.
			startLoadingDialog();

			RequestParams params = new RequestParams();
			params.put("nurseId", currentUser.getId());

			this.doGet(LOADTASK_FUWU, Urls.getTaskFuwu, params);
		}

	@Override
	protected void setData() {
			// 获取用户信息
			if (((MainActivity) getActivity()).currentUser != null) {
				// If MainActivity has no user yet, nothing is shown or loaded; because onResume
				// calls setData, the next resume tries again.
				currentUser = ((MainActivity) getActivity()).currentUser;
				LogUtils.e(TAG, currentUser.toString());
				// 用户头像
				if (TextUtils.isEmpty(currentUser.getNurseImgOri())) {
					imageAvatar.setImageResource(R.drawable.ic_default_avatar);
				} else {
					// Glide.with(this) ties the image request to the fragment's lifecycle; an
					// empty image URL falls back to the default avatar above.
					Glide.with(this).load(currentUser.getNurseImgOri()).into(imageAvatar);
				}
				textView_name.setText(currentUser.getNurseNm());	// 姓名
				textView_biaohao.setText(currentUser.getNurseCode());	// 编号
				// For example, a grade of 4 is shown as "4星".
				textView_dengji.setText(currentUser.getJudgeGrade()+"星");	// 等级
				
				// Both requests go out back to back; their replies may arrive in either order, and
				// each is routed by its request code.
				loadinfo();
				loadtask();
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Running setData on every resume refreshes the header and reloads both lists whenever the
		// fragment comes back into view.
		setData();
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		stopLoadingDialog();
		// A null or empty message falls back to the generic network-failure text.
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtil.showShortToast(activity, errorMsg);
		} else {
			ToastUtil.showShortToast(activity, "链接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		LogUtils.i("task", response);
		// A reply whose result is not a success leaves the matching list as it was.
		ResultBean resultBean = ResultUtil.getResult(response, false);
		switch (requestCode) {
		case LOADINFO: // 资讯信息
			if(resultBean.isSuccess()) {
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type, so Gson builds InfoModle objects
				// instead of raw maps.
				List<InfoModle> infoModles = gson.fromJson( resultBean.getResult(), new TypeToken<List<InfoModle>>(){}.getType());
				// A null or empty result clears the adapter's earlier items.
				if (null != infoModles&&infoModles.size()>0) {
					if(infoModles.size()>2){
						adapter_info.replaceList(infoModles);
					}else {
						adapter_info.replaceList(infoModles);
					}
				} else {
					adapter_info.removeAll();
				}
			}
			break;
		case LOADTASK_FUWU:  //查看任务
			if(resultBean.isSuccess()) {
				Gson gson = new Gson();
				List<HistoryTaskModle_huli> _historyTaskModleHulis = gson.fromJson(
						resultBean.getResult(),
						new TypeToken<List<HistoryTaskModle_huli>>() {
						}.getType());
				// Same rule as the info list: an empty result clears the old rows.
				if (null != _historyTaskModleHulis&&_historyTaskModleHulis.size()>0) {
					adapter_fuwu.replaceList(_historyTaskModleHulis);
				} else {
					adapter_fuwu.removeAll();
				}
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The home id is recorded for every click, including ids that the switch does not handle.
		super.onClick(v);
		((MainActivity) getActivity()).setFragment_id(R.id.home);
		Intent _intent = null;
		switch (v.getId()) {

		case R.id.imageAvatar:
			_intent = new Intent(getActivity(), MyInfoActivity.class);
			// The isNew flag is read from MainActivity at click time and sent along with the
			// current user.
			_intent.putExtra("isNew",((MainActivity) getActivity()).isNew);
			_intent.putExtra("UserInfo", currentUser);
			startActivity(_intent);
			break;
			
		default:
			break;
		}
	}
	
}
