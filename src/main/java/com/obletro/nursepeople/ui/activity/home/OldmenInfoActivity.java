/*
 * Shows one elderly person's service order and lets the nurse finish it by scanning a QR code.
 * onResume sends request 1 for the order details, using the order passed in the intent. onSuccess
 * then fills the views, sends request 2 for the person's warnings, and stores up to four proof
 * image URLs and ids in fields. Those fields feed the preview and upload screens, and onResume
 * clears them each time it sends request 1 again. A scan whose nurseId matches the stored ROLEID
 * sends request 3, and when that succeeds the details are loaded again; onSuccess and onFailure
 * tell the three responses apart by request code.
 */
package com.obletro.nursepeople.ui.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.nursepeople.R;
import com.obletro.nursepeople.adapter.WarningAdapter;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.ServiceProofModel;
import com.obletro.nursepeople.model.WarningModel;
import com.obletro.nursepeople.saoyisao.activity.CaptureActivity;
import com.obletro.nursepeople.util.DialogUitls;
import com.obletro.nursepeople.util.LogUtils;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.widget.MyListView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldmenInfoActivity extends BaseActivity {

    /**
     * Tag used when logging the order object read from the intent.
     */
    private static String TAG = OldmenInfoActivity.class.getSimpleName();
    private ImageView img1, img2, img3, img4;
    private Button btnCancel, executeBtn;
    private CircularImageView imageAvatar;
    private TextView fullNm, sex, state, server_type, fuwujiage, mobile, address, beginDate, endDate, createDate;
    private MyListView listview;
    private WarningAdapter adapter;
    /**
     * Proof image URLs for slots one to four. onResume resets them to empty strings and onSuccess
     * fills them from the proof list; an empty string marks an empty slot. click and the upload
     * screen read them.
     */
    private String ivUrl1;
    private String ivUrl2;
    private String ivUrl3;
    private String ivUrl4;
    /**
     * Server ids of the proofs in slots one to four. Each is set only when the matching URL is
     * shown, and the upload screen receives them as orderid1 to orderid4.
     */
    private String proofId1;
    private String proofId2;
    private String proofId3;
    private String proofId4 = "";
    private TextView isUploadTV;
    private TextView clickUploadTV;
    private TextView payStateTV;
    private static final int IMAGE_REQUEST_CODE = 257;
    private static final int CAMERA_REQUEST_CODE = 258;
    private static final int RESULT_REQUEST_CODE = 259;
    /**
     * Request code for the QR scan started from executeBtn; onActivityResult acts only on this
     * code.
     */
    public static final int SCAN_CODE = 1;
    private LinearLayout liner;
    private LinearLayout layoutNoCancel;
    /**
     * Read from the intent extra isCancel, default false; it only decides whether the cancel
     * button is visible.
     */
    private boolean isCancel;
    /**
     * Shown as the service type. It is read from shared preferences, not from the detail response.
     */
    private String nurseLevel;
    /**
     * Proof list from the last detail response. onResume sets it to null, and it stays null until
     * request 1 succeeds again.
     */
    private List<ServiceProofModel> serviceProofModelLists;
    /**
     * Order id from the intent, passed to the upload screen. The scan confirmation does not use
     * it; it sends the id read from the scanned code instead.
     */
    private String orderId;
    private LinearLayout serviceLayout;

    @Override
    protected int getContentView() {
        // Sets the inherited title field as a side effect before returning the layout id.
        title = "服务老人详情";
        return R.layout.activity_oldmen_info;
    }

    @Override
    protected void initViewsAndData() {
        // 图片类
        serviceProofModelLists = new ArrayList<ServiceProofModel>();
        // textview
        imageAvatar = (CircularImageView) findViewById(R.id.imageAvatar);
        fullNm = (TextView) findViewById(R.id.et_name);
        sex = (TextView) findViewById(R.id.et_sex);
        TextView age = (TextView) findViewById(R.id.et_aga);
        state = (TextView) findViewById(R.id.text_state);
        payStateTV = (TextView) findViewById(R.id.zhifuzhuangtai);
        server_type = (TextView) findViewById(R.id.server_type);
        fuwujiage = (TextView) findViewById(R.id.fuwujiage);
        mobile = (TextView) findViewById(R.id.et_phone);
        address = (TextView) findViewById(R.id.adress);
        beginDate = (TextView) findViewById(R.id.beginTime);
        endDate = (TextView) findViewById(R.id.endTime);
        createDate = (TextView) findViewById(R.id.createTime);
        isUploadTV = (TextView) findViewById(R.id.isupload_tv);
        clickUploadTV = (TextView) findViewById(R.id.clickupload_tv);
        // Underlines the upload link text so it reads as a tappable link.
        clickUploadTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Moves the initial focus onto the avatar instead of another focusable view.
        imageAvatar.setFocusable(true);
        imageAvatar.setFocusableInTouchMode(true);
        imageAvatar.requestFocus();
        // 预警布局详情
        listview = (MyListView) findViewById(R.id.yujing_listview);
        // 取消申请
        btnCancel = (Button) findViewById(R.id.btn_quxiao);
        // 完成服务
        executeBtn = (Button) findViewById(R.id.btn_excute);
        // 服务示图片
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        // 取消布局
        liner = (LinearLayout) findViewById(R.id.linear_quxiao);
        serviceLayout = (LinearLayout) findViewById(R.id.service_proof_layout);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when cancelling is not
        // offered.
        isCancel = getIntent().getBooleanExtra("isCancel", false);
        if (isCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling is only a notice dialog; see cancelService.
                cancelService();

            }
        });
        executeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings have the yyyy-MM-dd shape, so string order matches date order, and
                // the scanner opens only while today is before the end date. On the end day itself
                // compareTo returns 0 and the tap does nothing. When the end date is shown as a
                // single space, the first digit of today sorts after the space, the result is
                // positive and the tap is ignored.
                if (getCurrentTime().compareTo(endDate.getText().toString()) < 0) {
                    // 启动扫描二维码
                    Intent intent = new Intent(OldmenInfoActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, SCAN_CODE);
                }
            }
        });
        clickUploadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload screen receives the order id plus the current slot URLs and proof
                // ids. Between onResume and the handling of the detail response, all of these are
                // empty strings.
                Intent intent = new Intent(OldmenInfoActivity.this, UploadProofActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("ivUrl1", ivUrl1);
                intent.putExtra("ivUrl2", ivUrl2);
                intent.putExtra("ivUrl3", ivUrl3);
                intent.putExtra("ivUrl4", ivUrl4);
                intent.putExtra("orderid1", proofId1);
                intent.putExtra("orderid2", proofId2);
                intent.putExtra("orderid3", proofId3);
                intent.putExtra("orderid4", proofId4);
                startActivity(intent);
            }
        });
        // listview
        adapter = new WarningAdapter(this);
        listview.setAdapter(adapter);
        // Read once here; onSuccess copies it into the service type view on every detail load.
        nurseLevel = SharedPrefUtils.getString(this, "nurseLevel");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 刷新老人信息并清空凭证数据
     */
    @Override
    protected void onResume() {
        // Runs on every return to the screen, including coming back from the upload screen, so new
        // proofs are picked up. The proof fields are reset after the request is sent and stay
        // empty until request 1 is handled in onSuccess; a failed request leaves them empty.
        super.onResume();
        updateoldmeninfo();
        serviceProofModelLists = null;
        ivUrl1 = "";
        ivUrl2 = "";
        ivUrl3 = "";
        ivUrl4 = "";
        proofId1 = "";
        proofId2 = "";
        proofId3 = "";
        proofId4 = "";
    }

    /**
     * 查看服务凭证
     */
    public void click(View v) {
        // Collects only the non-empty slot URLs, in slot order. With slots one and three filled,
        // the preview gets a two-item list. The switch has only a default case, so every view id
        // takes this path.
        ArrayList<String> mDats = new ArrayList<String>();
        switch (v.getId()) {
            default:
                check(ivUrl1, mDats);
                check(ivUrl2, mDats);
                check(ivUrl3, mDats);
                check(ivUrl4, mDats);
                System.out.println("http----" + mDats.size());
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putStringArrayListExtra("data", mDats);
                startActivity(intent);
                break;
        }

    }

    /**
     * Skips null and empty URLs so the preview list holds only real images.
     */
    private static void check(String url, List<String> mDatas) {
        if (url != null && !url.equals("")) {
            mDatas.add(url);
        }
    }

    /**
     * 取消申请
     */
    private void cancelService() {
        // Both dialog buttons only dismiss the shared DialogUitls.dialog. Nothing is sent to the
        // server; the message tells the user to contact staff to cancel.
        DialogUitls.DialogIsExit(this, "请联系工作人员取消申请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUitls.dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUitls.dialog.dismiss();
            }
        });
    }

    /**
     * 根据id获取服务老人的详细信息接口
     */
    private void updateoldmeninfo() {
        // Does nothing when the intent carries no HistoryTaskModle_huli, so no loading dialog
        // opens and the views keep their layout defaults. With a null id, the request goes out
        // without an id parameter.
        RequestParams params = new RequestParams();
        HistoryTaskModle_huli his = (HistoryTaskModle_huli) getIntent().getSerializableExtra("HistoryTaskModle_huli");
        if (his != null) {
            LogUtils.e(TAG, his.toString());
            orderId = his.getId();
            if (his.getId() != null) {
                params.put("id", his.getId());
            }
            startLoadingDialog();
            doGet(1, Urls.OLDMENINFO, params);
        }
    }

    /**
     * 服务预警接口
     *
     * @param oldManId
     */
    private void getWarning(String oldManId) {
        // Warnings are looked up by the person's userId taken from the detail response, not by the
        // order id.
        RequestParams params = new RequestParams();
        params.put("userId", oldManId);
        doGet(2, Urls.url_get_warming, params);
    }

    /**
     * 确认服务接口
     *
     * @param id
     */
    private void getUpdateOrder(String id, String nurseId) {
        // Confirms the service with the order id and nurse id read from the scanned code, as
        // request 3.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("nurseId", nurseId);
        doPost(3, Urls.UPDATEORDERSTATE, params);
    }

    @Override
    protected void onFailure(int requestCode, String errorMsg) {
        // Handles failures of all three requests alike: closes the loading dialog and shows the
        // server message, or a network hint when the message is null.
        stopLoadingDialog();
        if (errorMsg != null) {
            ToastUtil.showShortToast(OldmenInfoActivity.this, errorMsg);
        } else {
            ToastUtil.showShortToast(OldmenInfoActivity.this, "链接失败，请检查网络");
        }
    }

    @Override
    protected void onSuccess(int requestCode, String response) {
        stopLoadingDialog();
        // Every response is first unwrapped into a ResultBean; each branch below acts only when it
        // reports success.
        ResultBean resultBean = ResultUtil.getResult(response, false);
        if (requestCode == 1) {
            if (resultBean.isSuccess()) {
                // 获取老人详细信息
                Gson gson = new Gson();
                // The result is parsed as a list, and only its first element is shown.
                List<HistoryTaskModle_huli> oldmenModles = gson.fromJson(resultBean.getResult(),
                        new TypeToken<List<HistoryTaskModle_huli>>() {
                        }.getType());
                if (oldmenModles != null && oldmenModles.size() > 0) {
                    HistoryTaskModle_huli oldmenModle = oldmenModles.get(0);
                    if (oldmenModle != null) {
                        // 获取老人的预警信息
                        getWarning(oldmenModle.getUserId());
                        // Without a photo URL, the avatar falls back to the man drawable when sex
                        // is exactly 男, and to the woman drawable for any other value, including
                        // null.
                        if (TextUtils.isEmpty(oldmenModle.getPhoto())) {
                            if (oldmenModle.getSex() != null && oldmenModle.getSex().equals("男")) {
                                imageAvatar.setImageResource(R.drawable.head_portrait_man);
                            } else {
                                imageAvatar.setImageResource(R.drawable.head_portrait_woman);
                            }
                        } else {
                            NursepeopleApplication.getInstance().imageLoaderInstance
                                    .displayImage(oldmenModle.getPhoto(), imageAvatar,
                                            NursepeopleApplication.getInstance().getDisplayImageOptions());

                        }
                        fullNm.setText(oldmenModle.getFullNm());
                        sex.setText(oldmenModle.getSex());
                        // Only states 0 to 4 change the views. Any other value leaves the state
                        // text, the proof section and the execute button as they were. State 0
                        // hides the proof section but leaves executeBtn visible with its layout
                        // text.
                        switch (oldmenModle.getState()) {
                            case "0":
                                // 待服务
                                state.setText("待服务");
                                serviceLayout.setVisibility(View.GONE);
                                break;
                            case "1":
                                // 服务中
                                state.setText("服务中");
                                serviceLayout.setVisibility(View.VISIBLE);
                                executeBtn.setText("完成服务");
                                break;
                            case "2":
                                // 完成服务
                                state.setText("已服务");
                                serviceLayout.setVisibility(View.VISIBLE);
                                executeBtn.setText("服务完成");
                                executeBtn.setVisibility(View.GONE);
                                executeBtn.setTextColor(getResources().getColor(R.color.white));
                                executeBtn.setEnabled(false);
                                break;
                            case "3":
                                // 取消申请中
                                state.setText("取消申请中");
                                executeBtn.setVisibility(View.GONE);
                                break;
                            case "4":
                                // 老人已经取消服务
                                state.setText("已取消");
                                executeBtn.setVisibility(View.GONE);
                                break;
                        }
                        // A null proof list sets the not-uploaded labels here, and the block after
                        // the field updates sets them again.
                        if (oldmenModle.getProofPictures() == null) {
                            isUploadTV.setText("未上传");
                            clickUploadTV.setText("上传凭证");
                        }
                        // The service type comes from the stored nurse level, not from this order.
                        server_type.setText(nurseLevel);
                        // Price is shown with the 元 suffix; a null price prints as null元.
                        fuwujiage.setText(oldmenModle.getPrice() + "元 ");
                        // Pay states other than 0, 1 and 2 leave the pay state text unchanged.
                        switch (oldmenModle.getPayState()) {
                            case "0":
                                // 未付款
                                payStateTV.setText("未付款");
                                break;
                            case "1":
                                // 已付款
                                payStateTV.setText("已付款");
                                break;
                            case "2":
                                // 已退款
                                payStateTV.setText("已退款");
                                break;
                        }
                        createDate.setText(oldmenModle.getCreateDate());
                        mobile.setText(oldmenModle.getTel());
                        // Keeps the first ten characters, the yyyy-MM-dd part, which matches the
                        // format of getCurrentTime for the date check in executeBtn. An empty date
                        // shows a single space.
                        beginDate.setText(TextUtils.isEmpty(oldmenModle.getStartDate()) ? " " : oldmenModle.getStartDate().substring(0, 10));
                        endDate.setText(TextUtils.isEmpty(oldmenModle.getEndDate()) ? " " : oldmenModle.getEndDate().substring(0, 10));
                        address.setText(TextUtils.isEmpty(oldmenModle.getAddress()) ? " " : oldmenModle.getAddress());
                        // 获取服务老人图片
                        serviceProofModelLists = oldmenModle.getProofPictures();


                        // With no proof list, all four image slots are hidden and the upload
                        // prompt is shown. For state 2, executeBtn is hidden here as well.
                        if (serviceProofModelLists == null) {
                            img1.setVisibility(View.GONE);
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                            isUploadTV.setVisibility(View.VISIBLE);
                            isUploadTV.setText("未上传");
                            clickUploadTV.setText("上传凭证");
                            if("2".equals(oldmenModle.getState())){
                                executeBtn.setVisibility(View.GONE);
                            }
                        }

                        // Only list sizes 2 to 4 have a dedicated branch. For any non-empty list,
                        // the block below fills slot 1 and hides slots 2 to 4. The size-specific
                        // blocks then re-show the later slots, so a list longer than four shows
                        // only the first image.
                        if (serviceProofModelLists != null && serviceProofModelLists.size() > 0) {

                            // 一个图片
                            if (serviceProofModelLists.get(0).getImgUrl() != null) {
                                // A URL that contains the text null anywhere counts as absent. The
                                // slot stays hidden and its URL becomes "", which click and the
                                // uploaded check below both skip.
                                ivUrl1 = serviceProofModelLists.get(0).getImgUrl();
                                if (!ivUrl1.contains("null")) {
                                    proofId1 = serviceProofModelLists.get(0).getId();
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl1).into(img1);
                                } else {
                                    ivUrl1 = "";
                                }
                                img2.setVisibility(View.GONE);
                                img3.setVisibility(View.GONE);
                                img4.setVisibility(View.GONE);
                            }
                            if (serviceProofModelLists.size() == 2) {
                                // 显示两个图片
                                ivUrl1 = String.valueOf(serviceProofModelLists.get(0).getImgUrl());
                                // Slot 2 is assigned only when its URL is non-empty; otherwise it
                                // keeps the "" set in onResume. The same rule applies to the last
                                // slot in the three- and four-image branches. The other slots go
                                // through String.valueOf, so a null URL reads "null": no image.
                                if (serviceProofModelLists.get(1).getImgUrl() != null && !"".equals(serviceProofModelLists.get(1).getImgUrl()))
                                    ivUrl2 = serviceProofModelLists.get(1).getImgUrl();
                                if (!ivUrl1.contains("null")) {
                                    proofId1 = serviceProofModelLists.get(0).getId();
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl1).into(img1);
                                } else {
                                    ivUrl1 = "";
                                }
                                if (!ivUrl2.contains("null")) {
                                    proofId2 = serviceProofModelLists.get(1).getId();
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl2).into(img2);
                                } else {
                                    ivUrl2 = "";
                                }
                                img3.setVisibility(View.GONE);
                                img4.setVisibility(View.GONE);
                            }
                            // Same pattern as the two-image branch. Slots one and two go through
                            // String.valueOf, and slot three is assigned only when its URL is
                            // non-empty.
                            if (serviceProofModelLists.size() == 3) {
                                ivUrl1 = String.valueOf(serviceProofModelLists.get(0).getImgUrl());
                                ivUrl2 = String.valueOf(serviceProofModelLists.get(1).getImgUrl());
                                if (serviceProofModelLists.get(2).getImgUrl() != null && !"".equals(serviceProofModelLists.get(2).getImgUrl()))
                                    ivUrl3 = serviceProofModelLists.get(2).getImgUrl();
                                if (!ivUrl1.contains("null")) {
                                    proofId1 = serviceProofModelLists.get(0).getId();
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl1).into(img1);
                                } else {
                                    ivUrl1 = "";
                                }
                                if (!ivUrl2.contains("null")) {
                                    proofId2 = serviceProofModelLists.get(1).getId();
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl2).into(img2);
                                } else {
                                    ivUrl2 = "";
                                }
                                if (!ivUrl3.contains("null")) {
                                    proofId3 = serviceProofModelLists.get(2).getId();
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl3).into(img3);
                                } else {
                                    ivUrl3 = "";
                                }
                                img4.setVisibility(View.GONE);
                            }
                            // Same pattern for four images. Slots one to three go through
                            // String.valueOf, and slot four keeps "" when its URL is empty.
                            if (serviceProofModelLists.size() == 4) {
                                ivUrl1 = String.valueOf(serviceProofModelLists.get(0).getImgUrl());
                                ivUrl2 = String.valueOf(serviceProofModelLists.get(1).getImgUrl());
                                ivUrl3 = String.valueOf(serviceProofModelLists.get(2).getImgUrl());
                                if (serviceProofModelLists.get(3).getImgUrl() != null && !"".equals(serviceProofModelLists.get(3).getImgUrl()))
                                    ivUrl4 = serviceProofModelLists.get(3).getImgUrl();
                                if (!ivUrl1.contains("null")) {
                                    proofId1 = serviceProofModelLists.get(0).getId();
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl1).into(img1);
                                } else {
                                    ivUrl1 = "";
                                }
                                if (!ivUrl2.contains("null")) {
                                    proofId2 = serviceProofModelLists.get(1).getId();
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl2).into(img2);
                                    // Debug output of the second proof id.
                                    System.out.println("---http" + proofId2);
                                } else {
                                    ivUrl2 = "";
                                }
                                if (!ivUrl3.contains("null")) {
                                    proofId3 = serviceProofModelLists.get(2).getId();
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl3).into(img3);
                                } else {
                                    ivUrl3 = "";
                                }
                                if (!ivUrl4.contains("null")) {
                                    proofId4 = serviceProofModelLists.get(3).getId();
                                    img4.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(ivUrl4).into(img4);
                                } else {
                                    ivUrl4 = "";
                                }
                            }
                            // One usable URL in any slot is enough. With slot one empty and slot
                            // three holding a URL, the condition holds: the label is hidden and
                            // the link reads 查看. When every slot is empty or contains null, the
                            // link reads 上传凭证 and the label says 未上传.
                            if ((ivUrl1 != null && !ivUrl1.contains("null") && !ivUrl1.equals("")) || (ivUrl2 != null && !ivUrl2.contains("null") && !ivUrl2.equals("")) || (ivUrl3 != null && !ivUrl3.contains("null") && !ivUrl3.equals(""))
                                    || (ivUrl4 != null && !ivUrl4.contains("null") && !ivUrl4.equals(""))) {
                                isUploadTV.setText("已上传");
                                System.out.println("----条件满足");
                                isUploadTV.setVisibility(View.GONE);
                                clickUploadTV.setText("查看");
                            } else {
                                isUploadTV.setText("未上传");
                                clickUploadTV.setText("上传凭证");
                            }
                            if (serviceProofModelLists == null) {
                                img1.setVisibility(View.GONE);
                                img2.setVisibility(View.GONE);
                                img3.setVisibility(View.GONE);
                                img4.setVisibility(View.GONE);
                                isUploadTV.setVisibility(View.VISIBLE);
                                isUploadTV.setText("未上传");
                                clickUploadTV.setText("上传凭证");
                                if("2".equals(oldmenModle.getState())){
                                    executeBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            // Fills the warning list. An empty or null result leaves the adapter with whatever it
            // already shows.
            if (resultBean.isSuccess()) {
                // 服务预警详情信息
                Gson gson = new Gson();
                List<WarningModel> models = gson.fromJson(resultBean.getResult(),
                        new TypeToken<List<WarningModel>>() {
                        }.getType());
                if (models != null && models.size() > 0) {
                    adapter.replaceList(models);
                }
            }

        } else if (requestCode == 3) {
            // After a successful confirmation, the server message is shown and request 1 is sent
            // again, so the new state and buttons appear.
            if (resultBean.isSuccess()) {
                ToastUtil.showShortToast(OldmenInfoActivity.this, resultBean.getMsg());
                updateoldmeninfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the scanner returns no intent, nothing happens and no error toast is shown.
        if (data == null) {
            return;
        } else {
            // 根据请求代码进行操作
            switch (requestCode) {
                // 扫描二维码的回调
                case SCAN_CODE:
                    // The decoded QR text arrives in the result extra.
                    String result = data.getStringExtra("result");
                    Log.i("123456", "显示结果>>>" + result);
                    // 二维码解析完成后做的任务
                    String id = null, nurseId = null, userId = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        id = jsonObject.optString("id");
                        nurseId = jsonObject.optString("nurseId");
                        userId = jsonObject.optString("userId");
                        // The scanned payload is JSON with id, nurseId and userId. The order is
                        // confirmed only when nurseId equals the stored ROLEID; any other value
                        // becomes RESULT_CANCELED and shows the error toast. optString returns ""
                        // for a missing key, so nurseId is never null here. A code that is not
                        // JSON also becomes RESULT_CANCELED.
                        if(nurseId.equals(SharedPrefUtils.getString(this, "ROLEID"))){
                            resultCode=RESULT_OK;
                        }else{
                            resultCode=RESULT_CANCELED;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultCode=RESULT_CANCELED;
                    }
                    // 确认完成服务
                    if (resultCode == RESULT_OK) {
                        // 调用确认服务接口
                        getUpdateOrder(id, nurseId);
                    } else if (resultCode == RESULT_CANCELED) {
                        ToastUtil.showShortToast(this, "扫描有误");
                    }
                    break;
            }
        }
    }

    private String getCurrentTime() {
        // Same yyyy-MM-dd pattern as the first ten characters of the end date, so the two strings
        // compare in date order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");// 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
