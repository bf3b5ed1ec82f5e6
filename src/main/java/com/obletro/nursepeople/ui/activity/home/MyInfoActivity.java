/*
 * Shows the logged-in nurse's profile in labelled rows and lets the user change two things: the
 * contact phone and the avatar. The phone is edited in place: the icon first switches the field
 * into edit mode, then submits the new number through doPost, and the reply arrives in onSuccess.
 * The avatar goes through several steps: the camera or gallery result goes to the system crop
 * screen, the cropped bitmap is saved to a cache file and uploaded to a file server, and the
 * returned path is posted to the profile endpoint. Fields carry state between these steps:
 * tempFile between camera and result, _phone and avatarUrl/webSite between request and onSuccess.
 */
package com.obletro.nursepeople.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.base.BaseActivity;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.CommonUtils;
import com.obletro.nursepeople.util.FileUtil;
import com.obletro.nursepeople.util.IDCard;
import com.obletro.nursepeople.util.ResultUtil;
import com.obletro.nursepeople.util.ToastUtil;
import com.obletro.nursepeople.util.ValidateUtil;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @despriction 我的信息
 */
public class MyInfoActivity extends BaseActivity {

	private final static String TAG = MyInfoActivity.class.getSimpleName();

	private RelativeLayout myInfoName;

	private RelativeLayout myInfoSex;

	private RelativeLayout myInfoAge;

	private RelativeLayout myInfoIdCard;

	private RelativeLayout myInfoPlace;

	private RelativeLayout myInfoLevel;

	private RelativeLayout myInfoStyle;

	private RelativeLayout myInfoIncome;

	private CircularImageView imageAvatar;

	private ImageView upphone;

	/**
	 * Both are filled from the upload response. Only avatarUrl is sent to the profile endpoint,
	 * while the locally stored image URL is webSite followed by avatarUrl.
	 */
	private String avatarUrl, webSite;

	private EditText text_phone;

	/**
	 * Edit-mode flag for the phone field. upPhone sets it, and onSuccess clears it only after the
	 * server accepts the number.
	 */
	private boolean isupataphone;

	/**
	 * The number sent in the pending UPDATE_PHONE request, copied into currentUser only once the
	 * server confirms it.
	 */
	private String _phone;

	private static final int LOADINFO = 1;

	/**
	 * Request codes passed to doPost and matched in onSuccess to tell the two profile requests
	 * apart.
	 */
	private static final int UPDATE_PHONE = 2; // 更新联系方式

	private static final int UPDATE_AVATAR = 3; // 更新头像

	/**
	 * Activity request codes that onActivityResult uses to route the camera, gallery and crop
	 * results.
	 */
	private static final int IMAGE_REQUEST_CODE = 0x101; // 本地图库

	private static final int CAMERA_REQUEST_CODE = 0x102; // 拍照

	private static final int RESULT_REQUEST_CODE = 0x103; // 剪切

	private String photo_dir; // 头像缓存路径

	/**
	 * The file the camera writes into. It is read back when the CAMERA_REQUEST_CODE result
	 * arrives, because the camera returns no image URI of its own.
	 */
	private File tempFile;

	@Override
	protected int getContentView() {
		title = "我的信息";
		return R.layout.activity_my_info;
	}

	@Override
	protected void initViewsAndData() {
		// Any exception during setup, for example a missing view, is only printed, and the rows
		// after that point stay unfilled.
		try {
			myInfoName = (RelativeLayout) findViewById(R.id.myInfoName);
			setText(myInfoName, R.id.listMessageItemTitle, "姓   名：");

			myInfoSex = (RelativeLayout) findViewById(R.id.myInfoSex);
			setText(myInfoSex, R.id.listMessageItemTitle, "性   别：");

			myInfoAge = (RelativeLayout) findViewById(R.id.myInfoAge);
			setText(myInfoAge, R.id.listMessageItemTitle, "年   龄：");

			myInfoIdCard = (RelativeLayout) findViewById(R.id.myInfoIdCard);
			setText(myInfoIdCard, R.id.listMessageItemTitle, "身份证：");

			myInfoPlace = (RelativeLayout) findViewById(R.id.myInfoPlace);
			setText(myInfoPlace, R.id.listMessageItemTitle, "地   址：");

			myInfoLevel = (RelativeLayout) findViewById(R.id.myInfoLevel);
			setText(myInfoLevel, R.id.listMessageItemTitle, "星   级：");

			myInfoStyle = (RelativeLayout) findViewById(R.id.myInfoStyle);
			setText(myInfoStyle, R.id.listMessageItemTitle, "服务类型：");

			myInfoIncome = (RelativeLayout) findViewById(R.id.myInfoIncome);
			setText(myInfoIncome, R.id.listMessageItemTitle, "累计收入：");

			// 手机
			upphone = (ImageView) findViewById(R.id.upphone);
			upphone.setOnClickListener(this);
			text_phone = (EditText) findViewById(R.id.et_phone);
			// 头像
			imageAvatar = (CircularImageView) findViewById(R.id.imageAvatar);
			imageAvatar.setFocusable(true);
			imageAvatar.setFocusableInTouchMode(true);
			imageAvatar.requestFocus();
			imageAvatar.setOnClickListener(this);

			// With no logged-in user, the rows show only their titles and the avatar keeps its
			// layout default.
			if (currentUser != null) {
				setText(myInfoName, R.id.listMessageItemContent, currentUser.getNurseNm()); // 姓名
				setText(myInfoSex, R.id.listMessageItemContent, currentUser.getSex()); // 性别
				// The age is derived from the ID card number, not from a stored field.
				setText(myInfoAge, R.id.listMessageItemContent, IDCard.getAge(currentUser.getIdCard()) + ""); // 年龄
				setText(myInfoIdCard, R.id.listMessageItemContent, currentUser.getIdCard()); // 身份证号
				setText(myInfoPlace, R.id.listMessageItemContent, currentUser.getAddress()); // 地址
				setText(myInfoLevel, R.id.listMessageItemContent, currentUser.getJudgeGrade()); // 星级
				setText(myInfoStyle, R.id.listMessageItemContent, currentUser.getNurseRangeName()); // 服务类型
				setText(myInfoIncome, R.id.listMessageItemContent, currentUser.getTimeGold() + ""); // 累计收入

				// 手机
				text_phone.setText(currentUser.getPhone());
				// 头像
				if (TextUtils.isEmpty(currentUser.getNurseImgOri())) {
					imageAvatar.setImageResource(R.drawable.ic_default_avatar);
				} else {
					mImageLoader.displayImage(currentUser.getNurseImgOri(), imageAvatar,
							NursepeopleApplication.getInstance().getDisplayImageOptions());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every row reuses the same child ids (listMessageItemTitle and listMessageItemContent), so
	 * the lookup is scoped to the given row. An activity-wide lookup could not tell the rows
	 * apart.
	 */
	private void setText(View view, int id, String message) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(message);
	}

	@Override
	protected void onFailure(int requestCode, String errorMsg) {
		// Runs for both request codes, so a failed phone or avatar update also closes the loading
		// dialog.
		stopLoadingDialog();
		if (errorMsg != null) {
			ToastUtil.showShortToast(MyInfoActivity.this, errorMsg);
		} else {
			ToastUtil.showShortToast(MyInfoActivity.this, "连接失败，请检查网络");
		}
	}

	@Override
	protected void onSuccess(int requestCode, String response) {
		stopLoadingDialog();
		ResultBean resultBean = ResultUtil.getResult(response, false);
		switch (requestCode) {
		case UPDATE_PHONE: // 联系方式
			if (resultBean.isSuccess()) {
				ToastUtil.showShortToast(MyInfoActivity.this, "电话号码修改成功");
				// The local user is changed and persisted only after the server reports success,
				// so a rejected number never reaches the local database.
				currentUser.setPhone(_phone);
				finalDb.update(currentUser);
				isupataphone = false;
				// Leaves edit mode and restores the edit icon, so the next tap re-enters editing
				// instead of resubmitting.
				upphone.setImageResource(R.drawable.modification);
			} else {
				ToastUtil.showShortToast(MyInfoActivity.this, resultBean.getMsg());
			}
			break;
		case UPDATE_AVATAR: // 头像
			if (resultBean.isSuccess()) {
				if (currentUser != null) {
					// The full URL is stored locally so the image loader can display it on the
					// next visit, even though the server was given only the path.
					currentUser.setNurseImgOri(webSite + avatarUrl);
					finalDb.update(currentUser);
				}
				ToastUtil.showShortToast(MyInfoActivity.this, "更新头像成功");
			} else {
				ToastUtil.showShortToast(MyInfoActivity.this, resultBean.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageAvatar: // 点击头像
			showChooseAvatar();
			break;
		case R.id.upphone: // 手机号
			upPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改联系方式
	 */
	private void upPhone() {
		// 软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The icon toggles two states: the first tap makes the field editable and switches to the
		// save icon, and a later tap submits. The flag is cleared only in onSuccess, so a rejected
		// number or a failed request leaves it set and the next tap retries. With no logged-in user
		// no request is sent.
		if (isupataphone) {
			// Spaces are stripped before validation, so "138 0013 8000" is checked and sent as
			// "13800138000".
			_phone = text_phone.getText().toString().replaceAll(" ", "");
			if (!ValidateUtil.validateMobilePhone(_phone)) {
				ToastUtil.showShortToast(MyInfoActivity.this, "请输入正确的电话号码");
			} else if (currentUser != null) {
				// 隐藏键盘
				text_phone.clearFocus();
				imm.hideSoftInputFromWindow(text_phone.getWindowToken(), 0);
				RequestParams params = new RequestParams();
				params.put("phone", _phone);
				params.put("id", currentUser.getId());
				startLoadingDialog();
				doPost(UPDATE_PHONE, Urls.UPDATEPONE, params);
			}

		} else {
			// First tap: focus the field and force the keyboard open so the number can be typed
			// right away.
			text_phone.requestFocus();
			imm.showSoftInput(text_phone, InputMethodManager.SHOW_FORCED);
			isupataphone = true;
			upphone.setImageResource(R.drawable.baocun);
		}
	}

	/**
	 * 获取头像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 照相获取头像
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
		}
		// 相册选择头像
		if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The gallery result carries the chosen image's URI in the intent data, which the
				// crop step then reads.
				startPhotoZoom(data.getData());
			}
		}
		// 向SD卡中保存图片
		if (requestCode == RESULT_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The crop intent asks for return-data, so the result carries the bitmap in its
				// extras.
				saveImage(data);
			}
		}
	}

	/**
	 * 选择头像
	 */
	private void showChooseAvatar() {
		final String[] items = new String[] { "拍照", "相册" };
		// Builds a custom dialog from a list layout. Position 0 starts the camera and position 1
		// opens the gallery.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_of_list, null);
		builder.setView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("请选择图片");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		final AlertDialog alert = builder.create();
		alert.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 拍照
					camera();
					break;
				case 1: // 相册
					annex();
					break;
				default:
					break;
				}
				// The dialog is dismissed after any item tap, including positions outside the two
				// handled cases.
				alert.dismiss();
			}
		});
	}

	/**
	 * 启动相机拍照获取图片
	 */
	private void camera() {
		// Without external storage no camera intent is started and the user only sees a toast.
		if (!CommonUtils.isExitsSdcard()) {
			ToastUtil.showShortToast(this, "SD卡不存在，不能拍照");
			return;
		}
		// 系统拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用拍照所生成的文件名，并存于到临时文件夹中
		tempFile = getPhotoFileName();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	/**
	 * 启动相册获取图片
	 */
	private void annex() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		tempFile = getPhotoFileName();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	/**
	 * 用当前时间给拍照后的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	protected File getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have the form IMG_ followed by date digits, an underscore and time digits down to
		// the second, so two calls within the same second produce the same file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		// Side effect: also records the cache directory in photo_dir.
		photo_dir = NursepeopleApplication.getInstance().getCacheDirPath();
		return new File(photo_dir, dateFormat.format(date) + ".jpg");
	}

	/**
	 * 系统自带剪切功能
	 */
	@SuppressLint("NewApi")
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square (1:1) crop scaled to 200 by 200 pixels,
		// returned inline as the "data" extra and not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存截图到本地sdcard
	 */
	private void saveImage(Intent data) {
		// A null intent or missing extras ends the flow silently, with no preview and no upload.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				// The preview is shown before the upload finishes, so it stays visible even if the
				// upload or the profile update fails.
				imageAvatar.setImageBitmap(photo); // 显示图片
				try {
					// A new cache file for the cropped bitmap, separate from the camera file.
					File croppedFile = getPhotoFileName();
					// If writing the bitmap throws IOException, the user gets a toast and no
					// upload is attempted.
					FileUtil.saveMyBitmap(croppedFile, photo);
					uploadIcon(croppedFile);

				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(MyInfoActivity.this, "头像保存失败");
				}
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadIcon(File tempFile) {
		RequestParams params = new RequestParams();
		try {

			// Form fields sent to the file server: the target folder name and the file itself as a
			// multipart attachment.
			params.put("uploadPath", "healthArchives");
			params.put("attachment", tempFile);
			// This request is posted to an absolute address through the shared client, not through
			// doPost. Its results therefore reach only this anonymous handler, not the activity's
			// onSuccess or onFailure, and no loading dialog is shown during it.
			RequestManager.getClient().post("https://server.example:8085/communityhealthNew" + Urls.uploadAndroidServlet, params,
					new TextHttpResponseHandler() {
						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							if (!TextUtils.isEmpty(responseString)) {
								ToastUtil.showShortToast(MyInfoActivity.this, responseString);

							} else {
								ToastUtil.showShortToast(MyInfoActivity.this, "网络错误或者数据异常");
							}
						}

						@SuppressLint("DefaultLocale")
						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							ResultBean resultBean = ResultUtil.getResult(responseString, false);
							if (resultBean.isSuccess()) {
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(resultBean.getResult());
									// The result payload is parsed as JSON. If audioUrl is missing
									// or null, nothing further happens and no message is shown.
									if (!jsonObject.isNull("audioUrl")) {
										avatarUrl = jsonObject.getString("audioUrl");
										webSite = jsonObject.getString("website");

										// With a current user id, the uploaded path is chained
										// into the profile update. Without one, the upload is only
										// reported as done.
										String id = CommonDataUtils.getCurrentUserId();
										if (!TextUtils.isEmpty(id)) {
											updatePhoto(avatarUrl);
										} else {
											ToastUtil.showShortToast(MyInfoActivity.this, "上传成功");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showShortToast(MyInfoActivity.this, resultBean.getMsg());
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新头像
	 */
	private void updatePhoto(String nurseImgOri) {
		// Called only after a successful upload. Its reply is handled in onSuccess under
		// UPDATE_AVATAR, which writes webSite plus this path into the local user record.
		startLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("id", currentUser.getId());
		params.put("nurseImgOri", nurseImgOri);
		doPost(UPDATE_AVATAR, Urls.UPUSERPHOTO, params);
	}
}
