/*
 * Shows service tasks (TaskModle) in rows inflated from item_of_home_task_fuwu, with labelled
 * name, type, price and start date. The photo is loaded through the application's shared
 * ImageLoader, with a default portrait as fallback. Every row shows the new-item badge.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseViewHolder;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.TaskModle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeTaskFuAdapter  extends CommonBaseAdapter<TaskModle> {

	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	
	public HomeTaskFuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskModle model = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_home_task_fuwu, null);
		}
		ImageView productImg = BaseViewHolder.get(convertView, R.id.img_product);
		TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
		TextView tv_server_trpe = BaseViewHolder.get(convertView, R.id.tv_server_trpe);
		TextView tv_jiage = BaseViewHolder.get(convertView, R.id.tv_jiage);
		TextView tv_zhifuzhuangtai = BaseViewHolder.get(convertView, R.id.tv_zhifuzhuangtai);
		TextView tv_fuwuzhuangtai = BaseViewHolder.get(convertView, R.id.tv_fuwuzhuangtai);
		TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
		ImageView isNew = BaseViewHolder.get(convertView, R.id.isNew);
		
		tv_name.setText("姓名："+model.getFullNm());
		tv_server_trpe.setText("服务类型："+model.getType());
		tv_jiage.setText("价格："+model.getPrice()+"元");
		// The pay-status view shows the price again, in parentheses, and the service-status view
		// next to it always shows "---".
		tv_zhifuzhuangtai.setText("("+model.getPrice()+")");
		tv_fuwuzhuangtai.setText("---");
		tv_time.setText("开始日期："+model.getStartDate());
		// Only a null photo falls back to the default portrait. Any other value, including an
		// empty string, is handed to the ImageLoader.
		if(model.getPhoto()!=null){
			imageLoader.displayImage(model.getPhoto(), productImg, NursepeopleApplication.getInstance().getDisplayImageOptions());
		}else{
			productImg.setImageResource(R.drawable.head_portrait_man);
		}
		// Made visible on every row, whatever the model holds.
		isNew.setVisibility(View.VISIBLE);
		return convertView;
	}
}
