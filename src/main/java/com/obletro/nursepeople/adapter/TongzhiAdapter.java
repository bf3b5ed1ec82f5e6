/*
 * Lists notices (TongzhiModle) in rows from item_of_tongzhi, with a title and the remarks rendered
 * from HTML into plain text.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseViewHolder;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.model.TongzhiModle;

public class TongzhiAdapter  extends CommonBaseAdapter<TongzhiModle> {

	public TongzhiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TongzhiModle modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_tongzhi, null);
		}
		
		TextView title = BaseViewHolder.get(convertView, R.id.title);
		TextView content = BaseViewHolder.get(convertView, R.id.content);
		// A null title is replaced by a single space, so a recycled row never keeps the previous
		// notice's title.
		if(modle.getTitle() != null){
			title.setText(modle.getTitle());
		}else{
			title.setText(" ");
		}
		if(modle.getRemarks() != null){
			// The remarks are parsed as HTML and then reduced to plain text. Two full-width spaces
			// in front indent the first line.
			content.setText("　　"+Html.fromHtml(modle.getRemarks()).toString());
		}else{
			content.setText(" ");
		}
		
		return convertView;
	}
}
