/*
 * Shows one information item. The item passed in the intent supplies an id, and a GET to the item
 * endpoint fetches its title, HTML body and a list of picture URLs. The reply fills a title view,
 * a rich-text body and an auto-scrolling picture banner. getContentView has to run before
 * initViewsAndData, because the latter reads the item that getContentView stores. Both the failure
 * and the success callback first dismiss the loading dialog that initViewsAndData opened when it
 * sent the request.
 */
package com.obletro.nursepeople.ui.activity.info;

import android.text.Html;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.AddserverViewPagerAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.model.InfoModle;
import com.obletro.nursepeople.util.AdaptationUtil;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.bannerview.CircleFlowIndicator;
import com.obletro.nursepeople.widget.bannerview.ViewFlow;
import com.obletro.nursepeople.widget.htmltext.MImageGetter;
import com.obletro.nursepeople.widget.htmltext.MTagHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {
    private InfoModle infoModle;
    private TextView tv_title;
    private TextView textViewInfoContent;
    private FrameLayout banner;
    private ViewFlow mViewFlow;
    private AddserverViewPagerAdapter adapter;
    private CircleFlowIndicator mFlowIndicator;
    private String TAG = "InfoActivity";
    @Override
    protected int getContentView() {
        // The item comes from the intent extra "InfoModle" and may be null, so initViewsAndData
        // checks it before building a request.
        infoModle = (InfoModle) getIntent().getSerializableExtra("InfoModle");

        title = "资  讯";
        return R.layout.activity_info;
    }

    @Override
    protected void initViewsAndData() {
        try{
            // Without the extra, no request is made and no dialog is shown, so the screen keeps
            // the layout's defaults.
            if(infoModle!=null){
                startLoadingDialog();
                RequestParams params = new RequestParams();
                params.put("id",infoModle.getId());
                doGet(Urls.PARTINFO, params);
            }

            tv_title = ((TextView) findViewById(R.id.title));

            mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
            mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            banner = (FrameLayout) findViewById(R.id.banner);
            AdaptationUtil.LinearLayoutAdaptation(banner, 300);

            textViewInfoContent = (TextView) findViewById(R.id.textViewInfoContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        stopLoadingDialog();
        // Only a null message picks the generic network text; an empty string is passed to the
        // toast as it is.
        if(errorMsg!=null){
            ToastUtil.showShortToast(this, errorMsg);
        }else {
            ToastUtil.showShortToast(this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        // The parsed result is discarded, and parsing below goes on whatever it reports.
        ResultUtil.getResult(response, false);
        // Any missing key ("data", "title", "content", "list" or an entry's "picture") throws,
        // lands in the catch below and is only printed, leaving on screen whatever was set before
        // the throw.
        try {
            JSONObject datas = new JSONObject(response).getJSONObject("data");
            String title = datas.getString("title");
            String content = datas.getString("content");
            // Title and body are shown before "list" is read, so a reply without "list" still shows
            // them but no banner.
            tv_title.setText(Html.fromHtml(title));
            // An empty body leaves the body view as it was, so only a non-empty HTML string
            // replaces its text.
            if (!TextUtils.isEmpty(content)) {
                // The body is rendered as HTML with an image getter bound to this same TextView
                // and a custom tag handler.
                textViewInfoContent.setText(Html.fromHtml(content, new MImageGetter(textViewInfoContent, this), new MTagHandler()));
            }


            JSONArray jsonArray = datas.getJSONArray("list");
            ArrayList<String> imagePaths = new ArrayList<String>();


            // Each list entry must be an object with a "picture" string, and the URLs are kept in
            // list order for the banner.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json = (JSONObject) jsonArray.get(i);
                String url = json.getString("picture");
                imagePaths.add(url);
            }
            LogUtils.e(TAG, imagePaths.toString());

            adapter = new AddserverViewPagerAdapter(this, imagePaths)
                    .setInfiniteLoop(true);
            mViewFlow.setAdapter(adapter);
            // The side buffer equals the real picture count, so the indicator shows one dot per
            // picture; the looping itself comes from the adapter's infinite mode.
            mViewFlow.setSideBuffer(imagePaths.size()); // 实际图片张数，

            mViewFlow.setFlowIndicator(mFlowIndicator);
            // 开启定时滚动
            mViewFlow.setTimeSpan(2000);
            // Starts at a large multiple of the picture count: 3 pictures give position 3000, and
            // an empty list gives 0.
            mViewFlow
                    .setSelection(imagePaths.size() * 1000); // 设置初始位置
            mViewFlow.startAutoFlowTimer(); // 启动自动播放

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
