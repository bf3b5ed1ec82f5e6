/*
 * Checks the server for a newer version and, once the user agrees, downloads and installs the APK.
 * checkVersonAndUpdate sends appName to Urls.updateUrl, reads the first VersionModel in the
 * result, and compares its version with the installed versionCode. When the server's version is
 * higher, a DialogUitls prompt is shown. Confirming creates a horizontal ProgressDialog and calls
 * download, which saves the file under external storage and hands it to the system installer. The
 * static fields downloadUrl and updateprogress carry state from the response callback to the click
 * listener.
 */
package com.obletro.nursepeople.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.obletro.nursepeople.api.RequestCallback;
import com.obletro.nursepeople.api.RequestManager;
import com.obletro.nursepeople.api.Urls;
import com.obletro.nursepeople.model.ResultBean;
import com.obletro.nursepeople.model.VersionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class UpdateUitl {
	private static String appName = "nurse";
	public static ProgressDialog updateprogress;

    /***
     * 应用中的Activity立刻去检测版本的更新
     */
	public static void checkVersonAndUpdate(Context context) {
		RequestParams params = new RequestParams();
		// The server looks up versions by this app name.
		params.put("appName", appName);

		// The request code -1 is passed through, and neither callback reads it.
		RequestManager.get(-1, Urls.updateUrl, params, new RequestCallback() {
			@Override
			public void onSuccessCallback(int requestCode, String response) {
				ResultBean resultBean = ResultUtil.getResult(response, false);
				if (resultBean.isSuccess()) {
					List<VersionModel> versions = new Gson().fromJson(resultBean.getResult(),
							new TypeToken<List<VersionModel>>() {
							}.getType());
					// Only the first entry of the returned list is read.
					int versionCodeNew = versions.get(0).getAppVersion();
					// Stored in a static field so the confirm listener can read it later. A later
					// check overwrites it.
					downloadUrl = versions.get(0).getAppAddress();
					int versionCodeOld = getVersion(context);

					// An equal or older server version shows nothing. Installed 5 against server 6
					// opens the prompt.
					if(versionCodeOld<versionCodeNew) {
						DialogUitls.DialogIsExit(context, "有新版本更新,是否更新到最新版本", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The prompt is closed before the progress dialog appears, using
								// the static reference DialogIsExit just set.
								DialogUitls.dialog.dismiss();
								updateprogress=new ProgressDialog(context);
								updateprogress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								download(context, downloadUrl, Environment.getExternalStorageDirectory().getAbsolutePath()+"/elink", updateprogress);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								DialogUitls.dialog.dismiss();
							}
						});
					}
				}

			}

			@Override
			public void onFailureCallback(int requestCode, String errorMsg) {

			}
		});
	}
 
	/***
	 * 获取当前应用的版本号
	 */
	public static int getVersion(Context context) {
		// Stays 0 if the package lookup throws, so any server version above 0 then counts as
		// newer.
		int ver = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			ver = info.versionCode;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ver;
	}
 
	static String downloadUrl;
 
	/***
	 * 下载apk的工具
	 */
	public static void download(final Context context, String url, String savepath, final ProgressDialog updateprogress) {
		File dir = new File(savepath);
		// The directory is created if missing, and the result is not checked.
		dir.mkdirs();
		// Takes the text after the last '/', so ".../files/nurse.apk" gives "nurse.apk". A URL
		// without '/' gives lastIndexOf -1, so the whole URL becomes the name.
		final File apk = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		updateprogress.setMessage("正在下载...");
		// Not cancelable, so back presses cannot hide the progress while the download runs.
		updateprogress.setCancelable(false);
		updateprogress.show();
		RequestManager.getClient().get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// 进度以KB计
				updateprogress.setMax((int) (totalSize / 1024));
				// Both values are divided by 1024, so a total of 5,242,880 bytes sets the maximum
				// to 5120 and progress moves in whole kilobytes.
				updateprogress.setProgress((int) (bytesWritten / 1024));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				updateprogress.dismiss();
				// 交给系统安装程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the system route the file to the package installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// The progress dialog is dismissed on failure too, because it is not cancelable
				// and would otherwise stay on screen.
				updateprogress.dismiss();
				ToastUtil.showShortToast(context, "下载失败");
			}
		});
    }
 
}
