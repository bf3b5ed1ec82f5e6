/*
 * Lists shop items (ShopinfoModle) in rows from item_of_shopinfo, each with a labelled name,
 * points cost and remaining quantity. The picture is loaded through the application's shared
 * ImageLoader with its display options.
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
import com.obletro.nursepeople.model.ShopinfoModle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopListAdapter  extends CommonBaseAdapter<ShopinfoModle>  {

	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	
	public ShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopinfoModle  modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_shopinfo, null);
		}
		ImageView productImg = BaseViewHolder.get(convertView, R.id.img_product);
		TextView name = BaseViewHolder.get(convertView, R.id.shop_name);
		TextView jifen = BaseViewHolder.get(convertView, R.id.shop_jifen);
		TextView shuliang = BaseViewHolder.get(convertView, R.id.shop_shuliang);
		name.setText("商品名称：  "+modle.getName());
		// String concatenation turns each value into text. A null reference field would display as
		// "null".
		jifen.setText("消耗积分：  "+modle.getIntegral());
		shuliang.setText("剩余数量：  "+modle.getSurplusNum());
		// Called on every bind, so a recycled row starts loading the current item's picture
		// instead of keeping the old one.
		imageLoader.displayImage(modle.getPicture(), productImg, NursepeopleApplication.getInstance().getDisplayImageOptions());
		return convertView;

	}

}
