/*
 * Serves images for Html.fromHtml. getDrawable returns a LevelListDrawable at once, with a
 * placeholder at level 0, while ImageLoader fetches the source in the background. When the bitmap
 * arrives, the listener adds it as level 1 and shrinks it to the TextView's text width. It then
 * switches the level and sets the text again, so the layout is measured anew. The TextView and
 * Context given to the constructor are used by both steps.
 */
package com.obletro.nursepeople.widget.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html中<img>的图片：先返回占位图，后台下载完成后换成网络图片并刷新TextView
 */
public class MImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Context context;

    public MImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // level 0 为占位图，level 1 为下载好的图片
        final LevelListDrawable drawable = new LevelListDrawable();
        Drawable placeholder = context.getResources().getDrawable(R.drawable.ic_default_avatar);
        drawable.addLevel(0, 0, placeholder);
        // The span reserves these bounds, which are the placeholder's own size, until the real
        // image replaces them.
        drawable.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());

        ImageLoader.getInstance().loadImage(source, NursepeopleApplication.getInstance().getDisplayImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            return;
                        }
                        BitmapDrawable image = new BitmapDrawable(context.getResources(), loadedImage);
                        int width = image.getIntrinsicWidth();
                        int height = image.getIntrinsicHeight();
                        // 比文字区域宽的图按比例缩小
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        // maxWidth is zero or less before the TextView has been laid out, and then
                        // the image keeps its own size. For example, an 800×600 image in a 400px
                        // text area becomes 400×300, since 600*400/800 = 300; multiplying before
                        // dividing keeps the int result close to the true ratio.
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        drawable.addLevel(1, 1, image);
                        drawable.setBounds(0, 0, width, height);
                        drawable.setLevel(1);
                        // 重设文字使TextView按新尺寸重新排版
                        textView.setText(textView.getText());
                    }
                });
        return drawable;
    }
}
