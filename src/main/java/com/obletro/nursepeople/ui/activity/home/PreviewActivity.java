/*
 * Shows a list of voucher image URLs, taken from the intent extra "data", as swipeable pages, with
 * a "current/total" label and a tap on any image closing the screen. initViewsAndData builds one
 * ImageView per page in a PagerAdapter and hands each URL to the inherited image loader. A
 * page-change listener and an initial call both route through showIndex, which reads the same urls
 * list that the adapter counts. The title is set inside getContentView, before the layout id is
 * returned.
 */
package com.obletro.nursepeople.ui.activity.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看服务凭证图片，点击图片关闭
 */
public class PreviewActivity extends BaseActivity {
    private ArrayList<String> urls;
    private TextView indexText;

    @Override
    protected int getContentView() {
        title = "查看凭证";
        return R.layout.activity_preview;
    }

    @Override
    protected void initViewsAndData() {
        // The caller must put a "data" string list in the intent: getCount and showIndex call
        // methods on urls directly.
        urls = getIntent().getStringArrayListExtra("data");
        indexText = (TextView) findViewById(R.id.preview_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.preview_pager);
        // A single listener is shared by every page, so tapping any image finishes the activity.
        final View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView is built for each page the pager asks for, and destroyItem
                // removes it again, so only the pages the pager keeps alive exist at once.
                ImageView imageView = new ImageView(PreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(finishListener);
                mImageLoader.displayImage(urls.get(position), imageView, options);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the label is set by hand; with
        // three URLs it reads "1/3".
        showIndex(0);
    }

    /** 显示 "当前/总数"，没有图片时提示 */
    private void showIndex(int position) {
        if (urls.isEmpty()) {
            indexText.setText("暂无凭证");
        } else {
            // position is zero-based, so the first of three pages shows "1/3" and the last shows
            // "3/3".
            indexText.setText((position + 1) + "/" + urls.size());
        }
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        // 本页不发请求
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        // 本页不发请求
    }
}
