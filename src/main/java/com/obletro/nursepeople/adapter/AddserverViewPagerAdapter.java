/*
 * Gives a flow view one full-size, center-cropped ImageView per image path, and loads each image
 * through the shared ImageLoader with the application's display options. When looping is on, the
 * count becomes Integer.MAX_VALUE and each position is mapped back onto the path list by
 * remainder, so the images repeat. A convertView passed back by the parent is reused as the
 * ImageView.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obletro.nursepeople.base.NursepeopleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图适配器（ViewFlow使用），每张图一个ImageView。循环时条数极大，位置对图片数取余
 */
public class AddserverViewPagerAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;
    private boolean isInfiniteLoop = false;

    public AddserverViewPagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    /** 是否无限循环 */
    public AddserverViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows even when looping is on, which also keeps getItem from
        // taking a remainder by a zero size.
        if (imagePaths.isEmpty()) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 paths, position 7 gives 7 % 3 = 1, which is the second path.
        return imagePaths.get(position % imagePaths.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageLoader.getInstance().displayImage((String) getItem(position), imageView,
                NursepeopleApplication.getInstance().getDisplayImageOptions());
        return imageView;
    }
}
