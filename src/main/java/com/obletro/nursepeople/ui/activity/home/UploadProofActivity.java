/*
 * Lets a user attach up to four proof images to an order. Tapping a slot opens a camera-or-gallery
 * choice, then a square crop. The cropped file is uploaded, and the returned path is stored for
 * that slot. The shared fields currentSlot and tempFile carry the slot and file across these
 * asynchronous steps, and their values when each callback runs decide where results land. The save
 * button sends every uploaded path with the order id. Images already on the server arrive as
 * intent extras; long-pressing such a slot reveals its delete button, whose request resets the
 * slot when it succeeds.
 */
package com.obletro.nursepeople.ui.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.AvatarEvent;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.ServiceProofModel;
import com.obletro.nursepeople.util.CommonUtils;
import com.obletro.nursepeople.util.FileUtil;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传服务凭证
 */
public class UploadProofActivity extends BaseActivity implements
		View.OnLongClickListener {

	/**
	 * iv1..iv4 are the four slot images; img1..img4 are the matching delete buttons, hidden until
	 * a long press reveals them.
	 */
	private ImageView iv1, iv2, iv3, iv4, img1, img2, img3, img4;
	private Button saveBtn;
	/**
	 * Slot number 1–4, set when a slot is tapped. saveImage and the upload callback both read it
	 * later, so the value current when the upload reply arrives picks which ivUrl is filled.
	 */
	private int currentSlot;
	/**
	 * Distinguish gallery pick, camera capture and crop results in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0x101;
	private static final int CAMERA_REQUEST_CODE = 0x102;
	private static final int RESULT_REQUEST_CODE = 0x103;
	/**
	 * Reassigned by camera, annex and startPhotoZoom; once the crop returns, it names the crop
	 * output file.
	 */
	private File tempFile;
	private String webSite;
	/**
	 * Server paths of images uploaded in this session, one per slot; each stays null until its
	 * upload succeeds.
	 */
	private String ivUrl1, ivUrl2, ivUrl3, ivUrl4;
	private List<ServiceProofModel> serviceProofModels;
	private String orderId;
	private String avatarUrl;
	// 保存图片的目录
	private String photo_dir;
	/**
	 * Server URLs of images already attached, taken from intent extras; the extras may be missing,
	 * which makes these null.
	 */
	private String getIv1 = "";
	private String getIv2 = "";
	private String getIv3 = "";
	private String getIv4 = "";
	/**
	 * Server ids of the existing proofs, sent as "id" to the delete endpoint for the matching
	 * slot.
	 */
	private  String proofId1="";
	private  String proofId2="";
	private  String proofId3="";
	private  String proofId4="";

	@Override
	protected int getContentView() {
		title = "上传凭证";
		return R.layout.activity_upload_proof;
	}

	@Override
	protected void initViewsAndData() {
		orderId=getIntent().getStringExtra("orderId");
		//获取上传的图像 http地址
		getIv1= getIntent().getStringExtra("ivUrl1");
		getIv2 = getIntent().getStringExtra("ivUrl2");
		getIv3 = getIntent().getStringExtra("ivUrl3");
		getIv4 = getIntent().getStringExtra("ivUrl4");

		proofId1= getIntent().getStringExtra("orderid1");
		proofId2= getIntent().getStringExtra("orderid2");
		proofId3= getIntent().getStringExtra("orderid3");
		proofId4= getIntent().getStringExtra("orderid4");
		System.out.println("---http"+getIv1+getIv2+getIv3+getIv4+"---"+proofId1+proofId2+proofId3+proofId4);
		iv1 = (ImageView) findViewById(R.id.proof_iv1);
		iv2 = (ImageView) findViewById(R.id.proof_iv2);
		iv3 = (ImageView) findViewById(R.id.proof_iv3);
		iv4 = (ImageView) findViewById(R.id.proof_iv4);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);

		saveBtn = (Button) findViewById(R.id.btn_save);

		iv1.setOnClickListener(this);
		iv1.setOnLongClickListener(this);
		iv2.setOnClickListener(this);
		iv2.setOnLongClickListener(this);
		iv3.setOnClickListener(this);
		iv3.setOnLongClickListener(this);
		iv4.setOnClickListener(this);
		iv4.setOnLongClickListener(this);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);

		saveBtn.setOnClickListener(this);

		//给图像设置
		if(!"".equals(getIv1) && getIv1!=null){
			NursepeopleApplication.getInstance().imageLoaderInstance.displayImage(getIv1,iv1,NursepeopleApplication.getInstance().getDisplayImageOptions());
		}
		if(!"".equals(getIv2) && getIv2!=null){
			NursepeopleApplication.getInstance().imageLoaderInstance.displayImage(getIv2,iv2,NursepeopleApplication.getInstance().getDisplayImageOptions());
		}
		if(!"".equals(getIv3) && getIv3!=null){
			NursepeopleApplication.getInstance().imageLoaderInstance.displayImage(getIv3,iv3,NursepeopleApplication.getInstance().getDisplayImageOptions());
		}
		if(!"".equals(getIv4) && getIv4!=null){
			NursepeopleApplication.getInstance().imageLoaderInstance.displayImage(getIv4,iv4,NursepeopleApplication.getInstance().getDisplayImageOptions());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			// Only images uploaded in this session count toward enabling save; images passed in
			// through the intent do not.
			if (ivUrl1 != null || ivUrl2 != null || ivUrl3 != null
					|| ivUrl4 != null) {
				postUploadProof();
			} else {
				ToastUtil.showShortToast(this, "请选择上传的图片");
			}
			break;
			case R.id.img1:
				//删除图片
				RequestParams  Params1=new RequestParams();
				Params1.put("id",proofId1);
				doPost(161,Urls.DELETE_PICTURES,Params1);

			break;
			case R.id.img2:
				//删除图片
				RequestParams  Params2=new RequestParams();
				Params2.put("id",proofId2);
				doPost(162,Urls.DELETE_PICTURES,Params2);

				break;
			case R.id.img3:
				//删除图片
				RequestParams  Params3=new RequestParams();
				Params3.put("id",proofId3);
				doPost(163,Urls.DELETE_PICTURES,Params3);

				break;
			case R.id.img4:
				//删除图片
				RequestParams  Params4=new RequestParams();
				Params4.put("id",proofId4);
				doPost(164,Urls.DELETE_PICTURES,Params4);

				break;
		case R.id.proof_iv1:
			currentSlot = 1;
			// Hides this slot's delete button before a new image is picked for it.
			img1.setVisibility(View.GONE);
			showChooseAvatar();
			break;
		case R.id.proof_iv2:
			currentSlot = 2;
			img2.setVisibility(View.GONE);
			showChooseAvatar();
			break;
		case R.id.proof_iv3:
			currentSlot = 3;
			img3.setVisibility(View.GONE);
			showChooseAvatar();
			break;
		case R.id.proof_iv4:
			currentSlot = 4;
			img4.setVisibility(View.GONE);
			showChooseAvatar();
			break;
		default:
			break;
		}
	}

	private void showChooseAvatar() {
		final String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.Dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_of_list, null);
		builder.setView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("请选择图片");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);

		final AlertDialog alert = builder.create();
		alert.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the camera and 1 is the gallery; the dialog closes after either
				// choice.
				switch (position) {
				case 0:
					camera();
					break;
				case 1:
					annex();
					break;
				default:
					break;
				}
				alert.dismiss();
			}
		});
	}

	private void camera() {
		if (CommonUtils.isExitsSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its photo to tempFile, and onActivityResult later passes that same
			// file to the crop step.
			tempFile = getPhotoFileName();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			ToastUtil.showShortToast(this, "SD卡不存在，不能拍照");
		}
	}

	private void annex() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		// The returned gallery result is read from data.getData() rather than from tempFile.
		tempFile = getPhotoFileName();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both sources go through a crop step, and the crop result is what gets saved and uploaded.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile), 200, 200);
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			// The gallery result supplies the picked image's URI; crop size is requested as
			// 200×200.
			startPhotoZoom(data.getData(), 200, 200);
			System.out.println("2-------------" + data);
		} else if (requestCode == RESULT_REQUEST_CODE && resultCode == RESULT_OK) {
			System.out.println("3--------------" + data);
			// The crop result goes on to saving and upload; a cancelled step of any kind ends the
			// flow silently.
			saveImage(data);

		}
	}

	/**
	 * Builds a cache-directory path from the current time to the second, for example
	 * IMG_yyyyMMdd_HHmmss.png. Calls made within the same second therefore get the same path. It
	 * also sets photo_dir as a side effect.
	 */
	protected File getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		photo_dir = NursepeopleApplication.getInstance().getCacheDirPath();
		return new File(photo_dir, dateFormat.format(date) + ".png");
	}

	/**
	 * Asks the system crop activity for a 1:1 crop. Output size is capped at 150, so a 200×200
	 * request yields 150×150. tempFile is replaced so that the crop writes to a fresh file, and
	 * the result comes back under RESULT_REQUEST_CODE.
	 */
	private void startPhotoZoom(Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		tempFile = getPhotoFileName();
		System.out.println("-----------" + tempFile.getAbsolutePath());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Math.min(150, width));
		intent.putExtra("outputY", Math.min(150, height));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void saveImage(Intent picdata) {
		// A null result intent or an unset tempFile does nothing at all.
		if (picdata != null) {
			picdata.getExtras();
			if (tempFile != null) {
				try {
					File file = getPhotoFileName();
					// The crop file is decoded and re-saved to another cache file, and that copy
					// is what gets uploaded.
					FileUtil.saveMyBitmap(file, BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
					uploadIcon(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Decoded again for display. If the save above throws IOException, the upload is
				// skipped, but the slot still shows the cropped image.
				Bitmap b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
				if (currentSlot == 1) {
					iv1.setImageBitmap(b);
				} else if (currentSlot == 2) {
					iv2.setImageBitmap(b);
				} else if (currentSlot == 3) {
					iv3.setImageBitmap(b);
				} else if (currentSlot == 4) {
					iv4.setImageBitmap(b);
				}

			}
		}
	}

	/**
	 * Posts a multipart form with the upload folder name and the file. It uses the HTTP client
	 * directly with its own handler, so the reply does not reach the activity's onSuccess or
	 * onFailure. The loading dialog started here is stopped only by this handler's two callbacks.
	 */
	private void uploadIcon(File tempFile) {
		startLoadingDialog();
		RequestParams params = new RequestParams();
		try {
			params.put("uploadPath", "proofPicture");
			params.put("attachment", tempFile);
			RequestManager.getClient().post(
					"https://upload.example:8085/communityhealthNew"
							+ Urls.uploadAndroidServlet, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int i, Header[] headers,
								String s, Throwable throwable) {
							stopLoadingDialog();
							if (!TextUtils.isEmpty(s)) {
								ToastUtil.showShortToast(UploadProofActivity.this, s);
							} else {
								ToastUtil.showShortToast(UploadProofActivity.this, "网络错误或者数据异常");
							}
						}

						@Override
						public void onSuccess(int i, Header[] headers, String s) {
							stopLoadingDialog();
							ResultBean resultBean = ResultUtil.getResult(
									s, false);
							if (resultBean.isSuccess()) { // 通讯成功，获取数据
								try {
									JSONObject jsonObject = new JSONObject(
											resultBean.getResult());
									// The uploaded path is read from "audioUrl". When that field
									// is absent or null, nothing is stored and no toast appears.
									if (!jsonObject.isNull("audioUrl")) {
										if (currentSlot == 1) {
											ivUrl1 = jsonObject
													.getString("audioUrl");
											// Each successful upload also posts an AvatarEvent
											// carrying the path, for any EventBus subscriber.
											EventBus.getDefault().post(
													new AvatarEvent(ivUrl1));
										} else if (currentSlot == 2) {
											ivUrl2 = jsonObject
													.getString("audioUrl");
											EventBus.getDefault().post(
													new AvatarEvent(ivUrl2));
										} else if (currentSlot == 3) {
											ivUrl3 = jsonObject
													.getString("audioUrl");
											EventBus.getDefault().post(
													new AvatarEvent(ivUrl3));
										} else if (currentSlot == 4) {
											ivUrl4 = jsonObject
													.getString("audioUrl");
											EventBus.getDefault().post(
													new AvatarEvent(ivUrl4));
										}
										webSite = jsonObject
												.getString("website");
										avatarUrl = jsonObject
												.getString("audioUrl");
										ToastUtil.showShortToast(UploadProofActivity.this, "上传成功");
										// Stores website prefix plus path under "USERAVATAR",
										// overwriting it on every successful upload whatever the
										// slot.
										SharedPrefUtils.setString(getApplicationContext(), "USERAVATAR", webSite+ avatarUrl);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A failed envelope shows the server's message instead.
								ToastUtil.showShortToast(UploadProofActivity.this, resultBean.getMsg());
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void postUploadProof() {
		// Builds one ServiceProofModel per uploaded slot, in slot order, each with the order id,
		// "0" and the path given twice. With only slots 1 and 3 uploaded, the list holds two
		// entries.
		serviceProofModels = new ArrayList<ServiceProofModel>();
		RequestParams params = new RequestParams();
		if (ivUrl1 != null) {
			ServiceProofModel serviceProofModel1 = new ServiceProofModel(
					orderId, "0", ivUrl1, ivUrl1);
			serviceProofModels.add(serviceProofModel1);
		}
		if (ivUrl2 != null) {
			ServiceProofModel serviceProofModel2 = new ServiceProofModel(
					orderId, "0", ivUrl2, ivUrl2);
			serviceProofModels.add(serviceProofModel2);
		}
		if (ivUrl3 != null) {
			ServiceProofModel serviceProofModel3 = new ServiceProofModel(
					orderId, "0", ivUrl3, ivUrl3);
			serviceProofModels.add(serviceProofModel3);
		}
		if (ivUrl4 != null) {
			ServiceProofModel serviceProofModel4 = new ServiceProofModel(
					orderId, "0", ivUrl4, ivUrl4);
			serviceProofModels.add(serviceProofModel4);
		}
		System.out.println("http----"+ivUrl1+ivUrl2+ivUrl3+ivUrl4);
		// The list is sent as a single form field using its toString form, under request code 2.
		params.put("proofPictures", serviceProofModels.toString());
		doPost(2, Urls.savePictures, params);
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		stopLoadingDialog();
		// Only a null message gets the fallback text; an empty message is shown as is.
		if (errorMsg != null) {
			ToastUtil.showShortToast(this, errorMsg);
		} else {
			ToastUtil.showShortToast(this, "链接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		System.out.println("---------------------"+response);
		ResultBean resultBean = ResultUtil.getResult(response, false);
		// A successful save shows the server message and closes the screen. A failed save stays
		// open with no toast.
		if (requestCode == 2) {
			if (resultBean.isSuccess()) {
				ToastUtil.showShortToast(UploadProofActivity.this, resultBean.getMsg());
				finish();
			}
		}
		// Delete replies map back to their slot by request code; other codes, including 2, fall to
		// default.
		switch (requestCode) {
		case 161:
			changImgState(resultBean, img1, iv1);
			break;
		case 162:
			changImgState(resultBean, img2, iv2);
			break;
		case 163:
			changImgState(resultBean, img3, iv3);
			break;
		case 164:
			changImgState(resultBean, img4, iv4);
			break;

		default:
			break;
		}
	}

	/**
	 * Only when the message equals "成功" is the delete button hidden and the slot image reset to
	 * the placeholder.
	 */
	private static void changImgState(ResultBean resultBean, ImageView deleteButton,
			ImageView slotImage) {
		if(resultBean.getMsg().equals("成功")){
			deleteButton.setVisibility(View.GONE);
			slotImage.setImageResource(R.drawable.upload_proof_icon);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press, so the slot's click handler, which opens the
		// picker, does not also fire.
		switch (view.getId()) {
			case R.id.proof_iv1:
				visibleImageView(getIv1, img1);

				break;
			case R.id.proof_iv2:
				visibleImageView(getIv2, img2);

				break;
			case R.id.proof_iv3:
				visibleImageView(getIv3, img3);

				break;
			case R.id.proof_iv4:
				visibleImageView(getIv4, img4);

				break;
			default:
				break;
		}
		return true;
	}

	private static void visibleImageView(String path, ImageView deleteButton) {
		// A null or empty path leaves the delete button's visibility unchanged, so slots without
		// an existing image never offer deletion.
		if(path!=null && !path.equals("")){
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

}
