/*
 * Lists points records (JifenmingxiModel) in rows from item_of_jifenmingxi, with record date,
 * creator, a type label and a signed points amount. The numeric type code decides both the label,
 * through getType, and the sign of the amount.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseViewHolder;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.JifenmingxiModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JifenmingxiAdapter  extends CommonBaseAdapter<JifenmingxiModel> {

	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	
	public JifenmingxiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JifenmingxiModel  modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_jifenmingxi, null);
		}
		TextView time = BaseViewHolder.get(convertView, R.id.time);
		TextView oldmen = BaseViewHolder.get(convertView, R.id.oldmen);
		TextView type = BaseViewHolder.get(convertView, R.id.type);
		TextView shouru = BaseViewHolder.get(convertView, R.id.shouru);
		time.setText(modle.getRecordDate());
		oldmen.setText(modle.getCreateBy());
		// The type string is parsed as an int, so a null or non-numeric value throws
		// NumberFormatException here.
		type.setText(getType(Integer.parseInt(modle.getType())));
		// Type 0 shows the points as they are. Any other type shows them negated: points 5 with
		// type 1 displays "-5".
		shouru.setText(Integer.parseInt(modle.getType())==0?modle.getIntegral()+"":(-modle.getIntegral()+""));
		
		return convertView;
	}

	/**
	 * Maps 0 to the earned label and 1 to the deducted label. Any other code returns an empty
	 * string.
	 */
	private String getType(int i){
		String stype = "";
		switch (i) {
		case 0:
			stype = "获得积分";
			break;
		case 1:
			stype = "扣除积分";
			break;
		default:
			break;
		}
		return stype;
	}
}
