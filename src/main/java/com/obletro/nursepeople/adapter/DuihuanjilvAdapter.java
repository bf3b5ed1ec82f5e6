/*
 * Binds each exchange record (ShopDuihuanModle) to a row inflated from item_of_duihuanjilv,
 * showing product name, points, quantity, creation date and a status label. The product picture is
 * loaded through the ImageLoader shared by the application, using the application's display
 * options. A recycled convertView is reused, and its child views are fetched with
 * BaseViewHolder.get.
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
import com.obletro.nursepeople.model.ShopDuihuanModle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DuihuanjilvAdapter  extends CommonBaseAdapter<ShopDuihuanModle> {

	/**
	 * Taken from the application singleton once, when the adapter is built, and then used for
	 * every row.
	 */
	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	public DuihuanjilvAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopDuihuanModle  modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_duihuanjilv, null);
		}
		ImageView productImg = BaseViewHolder.get(convertView, R.id.img_product);
		TextView shopname = BaseViewHolder.get(convertView, R.id.tv_shop_name);
		TextView shopjifen = BaseViewHolder.get(convertView, R.id.tv_shop_jifen);
		TextView shopnum = BaseViewHolder.get(convertView, R.id.tv_shop_num);
		TextView shoptime = BaseViewHolder.get(convertView, R.id.tv_shop_time);
		TextView shopzhuangtai = BaseViewHolder.get(convertView, R.id.tv_shop_zhuangtai);
		
		shopname.setText(modle.getName());
		// Appending "" turns the number into a String, so setText shows it as text rather than
		// treating it as a resource id.
		shopjifen.setText(modle.getIntegral()+"");
		shopnum.setText(modle.getNum()+"");
		shoptime.setText(modle.getCreateDate());
		// Only state "0" shows the submitted label. Every other value, including null, shows the
		// confirmed label, so a recycled row always gets fresh text.
		if("0".equals(modle.getState())){
			shopzhuangtai.setText("已提交");
		}else{
			shopzhuangtai.setText("已确定");
		}
		imageLoader.displayImage(modle.getPicture(), productImg, NursepeopleApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
