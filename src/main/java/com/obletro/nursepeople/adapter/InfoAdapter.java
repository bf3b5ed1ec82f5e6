/*
 * Shows information items (InfoModle) in rows from item_of_info_task, with an HTML title,
 * plain-text content and a cover image loaded by Glide.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseViewHolder;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.model.InfoModle;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoAdapter  extends CommonBaseAdapter<InfoModle> {
	
	private ImageLoader imageLoader ;

	public InfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoModle model = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_info_task, null);
		}
		ImageView productImg = BaseViewHolder.get(convertView, R.id.img_product);
		TextView title = BaseViewHolder.get(convertView, R.id.title);
		TextView content = BaseViewHolder.get(convertView, R.id.content);
		// The title keeps the styling that Html.fromHtml produces. The content below is converted
		// with toString, which drops the styling and keeps only the plain text.
		title.setText(Html.fromHtml(model.getTitle()));
		content.setText(Html.fromHtml(model.getContent()).toString());
		// Glide loads the cover into the row's ImageView on every bind, which replaces whatever a
		// recycled row showed before.
		Glide.with(context).load(model.getCover()).into(productImg);
		return convertView;

	}

}
