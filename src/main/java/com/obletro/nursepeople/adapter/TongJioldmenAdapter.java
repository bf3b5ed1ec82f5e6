/*
 * Shows a list of names (TongJiOldmen) in rows from item_of_tongji. A flag passed to the
 * constructor decides whether each row's image is shown.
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
import com.obletro.nursepeople.model.TongJiOldmen;

public class TongJioldmenAdapter  extends CommonBaseAdapter<TongJiOldmen>  {

	
	/**
	 * Fixed at construction and applied the same way to every row.
	 */
	private boolean istijiao;
	
	public TongJioldmenAdapter(Context context,boolean istijiao) {
		super(context);
		this.istijiao = istijiao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TongJiOldmen modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_tongji, null);
		}
		
		TextView text = BaseViewHolder.get(convertView, R.id.text);
		ImageView image = BaseViewHolder.get(convertView, R.id.image);
		text.setText(modle.getName());
		// GONE hides the image and also removes the space it takes up. Setting both branches keeps
		// a recycled row consistent with the flag.
		if(istijiao){
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}

		return convertView;
	}

}
