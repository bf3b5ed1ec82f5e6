/*
 * Fills a grid with images from a list of URL strings. Each cell is a bare ImageView built in code
 * rather than inflated, and the picture is loaded through the application's ImageLoader.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InfoGridViewAdapter extends CommonBaseAdapter<String> {

	private ImageLoader imageLoader = NursepeopleApplication.getInstance().imageLoaderInstance;
	public InfoGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String imageurl = mList.get(position);
		ImageView imageView;
		if(convertView==null){
			imageView = new ImageView(context);
			// Converts 95 dp to pixels for the current screen: at density 2.0 this gives 190 px,
			// for a 190×190 cell. The padding set below is in raw pixels, not dp.
			int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, context.getResources().getDisplayMetrics());
			// AbsListView.LayoutParams is used because the cell's parent is the list or grid view
			// that hosts this adapter.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(8, 8, 8, 8);
		}else{
			// The cast holds because this adapter only ever creates plain ImageViews for its
			// cells.
			imageView = (ImageView)convertView;
		}
		
		imageLoader.displayImage(imageurl, imageView, NursepeopleApplication.getInstance().getDisplayImageOptions());
		
		return imageView;
	}

	
}
