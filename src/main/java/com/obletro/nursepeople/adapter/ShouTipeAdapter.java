/*
 * Lists shop categories (Shoptipe) by their value text and highlights the one row whose position
 * matches sleckindax. The caller sets that position with setSleckindax.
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
import com.obletro.nursepeople.model.Shoptipe;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShouTipeAdapter  extends CommonBaseAdapter<Shoptipe>  {

	
	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	
	
	/**
	 * -1 matches no position, because positions start at 0, so no row is highlighted until an
	 * index is set.
	 */
	private  int sleckindax = -1;
	
	public ShouTipeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Shoptipe modle = mList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_of_shoptipe, null);
		}
		TextView title = BaseViewHolder.get(convertView, R.id.title);
		title.setText(modle.getValue());
		// Stores the category key on the title view as its tag, which keeps the key together with
		// the displayed value.
		title.setTag(modle.getKey());
		// The selected state is set on both branches, so a recycled row does not stay highlighted.
		if(position == sleckindax){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		return convertView;
	}

	
	/**
	 * Only stores the index. getView uses it the next time rows are bound, and rows already drawn
	 * keep their state until they are redrawn.
	 */
	public  void setSleckindax(int sleckindax) {
		this.sleckindax = sleckindax;
	}

}
