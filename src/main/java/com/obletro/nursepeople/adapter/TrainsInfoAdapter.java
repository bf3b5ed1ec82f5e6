/*
 * Lists warning records (TrainsInfoModle) in rows from item_trains_info_layout, one TextView each
 * for creation date, warning record and warning info.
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
import com.obletro.nursepeople.model.TrainsInfoModle;

public class TrainsInfoAdapter extends CommonBaseAdapter<TrainsInfoModle> {

	public TrainsInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trains_info_layout, null);
		}
		
		// The three numbered TextViews map in order to the creation date, the warning record and
		// the warning info.
		TextView tvCreateDate = BaseViewHolder.get(convertView, R.id.trainsinfo_item_tv_1);
		TextView tvRecord = BaseViewHolder.get(convertView, R.id.trainsinfo_item_tv_2); 
		TextView tvInfo = BaseViewHolder.get(convertView, R.id.trainsinfo_item_tv_3);
		// The model comes from the adapter's getItem and is cast to TrainsInfoModle, rather than
		// being read from mList directly.
		TrainsInfoModle model = (TrainsInfoModle) getItem(position);
		tvCreateDate.setText(model.getCreateDate());
		tvRecord.setText(model.getWarningRecord());
		tvInfo.setText(model.getWarningInfo());
		return convertView;
	}

}
