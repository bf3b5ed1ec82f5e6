/*
 * Robolectric tests that drive the nurse app's profile, order detail and proof-upload screens
 * against an in-process stub server, then check both the views and the server's JSON store. Before
 * each test the server is reset, a nurse is logged in, external storage reads as mounted and the
 * Media provider is registered. Each test starts an activity, taps views, and plays the camera,
 * gallery, crop or scanner by writing a picture file and handing a result back through
 * ShadowActivity. The helpers read the store's orders, nurses, uploads and requests arrays to show
 * what the app sent and what changed.
 */
package com.obletro.nursepeople;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.saoyisao.activity.CaptureActivity;
import com.obletro.nursepeople.ui.activity.home.MyInfoActivity;
import com.obletro.nursepeople.ui.activity.home.OldmenInfoActivity;
import com.obletro.nursepeople.ui.activity.home.PreviewActivity;
import com.obletro.nursepeople.ui.activity.home.UploadProofActivity;
import com.obletro.nursepeople.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

import stubserver.StubServer;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.requestsTo;
import static com.obletro.nursepeople.TestSupport.type;
import static com.obletro.nursepeople.TestSupport.waitFor;
import static com.obletro.nursepeople.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the order detail with its QR confirmation, and the service proofs. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        // The server is reset before logging in, so the login runs against the fresh store.
        TestSupport.freshServer();
        TestSupport.logIn("13800000001", "123456");
        // a device with its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore's authority routes the media scan made before a camera
        // launch to the Media class below rather than to no provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Lets pending background work finish, so a late callback from this test cannot run into
        // the next one.
        TestSupport.settle();
    }

    /**
     * The system's media provider: for an app targeting below API 30 Android has a camera's file
     * output scanned before it starts the camera; a scan answers the file's uri.
     */
    public static class Media extends ContentProvider {
        /**
         * Answers the scan call with the file uri of the path passed as arg, wrapped under
         * EXTRA_STREAM. The other methods return null or 0, and onCreate returns true so the
         * provider counts as loaded.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void profileShowsNurseChangesPhoneAndAvatarByCamera() throws Exception {
        MyInfoActivity info = TestSupport.start(MyInfoActivity.class, new Intent());
        assertEquals("李秀英", row(info, R.id.myInfoName));
        // Computed rather than hard-coded, so the assertion doesn't drift as the current date
        // advances. Period.getYears counts only completed years, so a birthday not yet reached
        // this year counts one year less.
        int age = Period.between(LocalDate.of(1988, 3, 15), LocalDate.now()).getYears();
        assertEquals(age + "", row(info, R.id.myInfoAge));
        assertEquals("110101198803154526", row(info, R.id.myInfoIdCard));
        assertEquals("13800000001", text(info, R.id.et_phone));

        click(info, R.id.upphone); // 编辑
        // Seven digits fail the screen's own phone check, so the request count below stays at
        // zero.
        type(info, R.id.et_phone, "1390000");
        click(info, R.id.upphone);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("nurse/updatePhone"));
        // Spaces are typed on purpose: the server and the local copy below both expect the eleven
        // digits without them, so the screen must strip the spaces before checking and sending.
        type(info, R.id.et_phone, "139 0000 0099");
        click(info, R.id.upphone);
        waitForToast("电话号码修改成功");
        assertEquals("13900000099", nurse().get("phone").getAsString());
        // The local FinalDb row must change as well as the server's nurse record.
        assertEquals("13900000099", storedNurse().getPhone());

        // 拍照：相机写进 EXTRA_OUTPUT，裁剪以 "data" 返回 200x200 的图
        click(info, R.id.imageAvatar);
        // Entry 0 of the chooser dialog is the camera; the gallery test uses entry 1.
        choose(0);
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo the camera would have saved at EXTRA_OUTPUT. The camera result then
        // carries no data intent, only the file.
        picture(new File(photo.getPath()));
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be fed the same uri the camera wrote to.
        assertEquals(photo, crop.intent.getData());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitForToast("更新头像成功");

        // The first upload record holds both the stored url and the file the server received. The
        // test checks that this url reached the server's nurse row and the local row.
        JsonObject upload = StubServer.db().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertTrue(upload.get("url").getAsString().contains("/upload/healthArchives/"));
        assertTrue(new File(upload.get("file").getAsString()).length() > 0);
        assertEquals(upload.get("url").getAsString(), nurse().get("nurseImgOri").getAsString());
        assertEquals(upload.get("url").getAsString(), storedNurse().getNurseImgOri());
    }

    @Test
    public void profileAvatarFromGalleryIsCroppedFromThePickedPicture() throws Exception {
        MyInfoActivity info = TestSupport.start(MyInfoActivity.class, new Intent());
        click(info, R.id.imageAvatar);
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(info.getCacheDir(), "gallery.jpg");
        picture(picked);
        // The gallery answers with the picked file's uri as the intent data, and that uri must go
        // on to the crop unchanged.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
    }

    @Test
    public void profileWithNoUserSendsNoPhoneChange() {
        // With no UserInfo row left, no nurse is logged in, so the phone change below must not
        // reach the server.
        NursepeopleApplication.getInstance().getFinalDb().deleteAll(UserInfo.class); // 没有登录的护士
        MyInfoActivity info = TestSupport.start(MyInfoActivity.class, new Intent());
        click(info, R.id.upphone);
        type(info, R.id.et_phone, "13900000099");
        click(info, R.id.upphone);
        assertEquals(0, requestsTo("nurse/updatePhone"));
    }

    @Test
    public void orderShowsDetailsAndWarningsAndScanConfirmsIt() throws Exception {
        OldmenInfoActivity detail = openOrder("o1001").get();
        assertEquals("待服务", text(detail, R.id.text_state));
        assertEquals("已付款", text(detail, R.id.zhifuzhuangtai));
        assertEquals("2026-12-15", text(detail, R.id.beginTime));
        assertEquals("2027-12-31", text(detail, R.id.endTime));
        assertEquals("北京市东城区佳艺小区3号楼2单元401", text(detail, R.id.adress));
        ListView warnings = detail.findViewById(R.id.yujing_listview);
        // The warnings load after the details, so the test waits until the adapter holds two rows.
        // The request's userId must be the order's elder, not the nurse.
        waitFor("warnings", () -> warnings.getAdapter().getCount() == 2);
        assertEquals("e01", lastRequest("archivesWarning/getArchivesWarning").get("userId").getAsString());
        View row = warnings.getAdapter().getView(0, null, warnings);
        assertEquals("血压偏高", ((TextView) row.findViewById(R.id.textWarningType)).getText().toString());

        click(detail, R.id.btn_quxiao);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请联系工作人员取消申请", ((TextView) ask.findViewById(R.id.text_dialog_cancel_order)).getText().toString());
        ask.dismiss();

        // The code names this order and the logged-in nurse, so it is accepted. The order's state
        // moves to 1 and the detail reloads.
        scan(detail, "{\"id\":\"o1001\",\"nurseId\":\"n1001\",\"userId\":\"e01\"}");
        waitForToast("开始服务");
        waitFor("reload", () -> "服务中".equals(text(detail, R.id.text_state)));
        assertEquals("1", orderRow("o1001").get("state").getAsString());
        assertEquals("完成服务", text(detail, R.id.btn_excute));
    }

    @Test
    public void scanOfAnotherNursesCodeIsRefused() throws Exception {
        OldmenInfoActivity detail = openOrder("o1001").get();
        // Same order but another nurse's id, so the screen refuses it before any request and the
        // state stays 0.
        scan(detail, "{\"id\":\"o1001\",\"nurseId\":\"n1002\",\"userId\":\"e01\"}");
        assertEquals("扫描有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("nurseReserve/updateOrderState"));
        assertEquals("0", orderRow("o1001").get("state").getAsString());
    }

    @Test
    public void proofPictureIsPickedUploadedSavedThenShownAndPreviewed() throws Exception {
        ActivityController<OldmenInfoActivity> order = openOrder("o1002");
        OldmenInfoActivity detail = order.get();
        // The seeded order already has one proof, so the link reads as a view link rather than an
        // upload prompt.
        assertEquals("查看", text(detail, R.id.clickupload_tv));
        UploadProofActivity upload = openUpload(detail);

        click(upload, R.id.proof_iv2);
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        File picked = new File(upload.getCacheDir(), "gallery.png");
        picture(picked);
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 裁剪程序把图写进 EXTRA_OUTPUT，以该地址为 action 返回
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        // The crop result's action is the output uri string, as the existing comment above
        // describes.
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent(out.toString()));
        waitForToast("上传成功");
        String url = StubServer.db().getAsJsonArray("uploads").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.contains("/upload/proofPicture/"));
        // The upload url is also kept under the USERAVATAR preference key, even on the proof
        // screen.
        assertEquals(url, SharedPrefUtils.getString(upload, "USERAVATAR"));

        click(upload, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(upload.isFinishing());
        // Saving sends the seeded proof plus the new one, so the order holds two.
        assertEquals(2, orderRow("o1002").getAsJsonArray("proofPictures").size());

        // Pausing and resuming the detail makes it fetch the order again and show the new second
        // proof.
        order.pause().resume(); // 回到详情页
        waitFor("second proof", () -> detail.findViewById(R.id.img2).getVisibility() == View.VISIBLE);
        click(detail, R.id.img2);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets every proof url in slot order, seeded one first, and opens at the first
        // of two.
        assertEquals(Arrays.asList(seedProof(), url), preview.getStringArrayListExtra("data"));
        PreviewActivity shown = TestSupport.start(PreviewActivity.class, preview);
        assertEquals("1/2", text(shown, R.id.preview_index));
    }

    @Test
    public void proofSlotsNeedAPictureToSaveAndLongPressDeletes() throws Exception {
        UploadProofActivity upload = openUpload(openOrder("o1002").get());
        click(upload, R.id.btn_save);
        assertEquals("请选择上传的图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("proofPicture/savePictures"));

        // Long-pressing an empty slot is handled but must not show its delete mark.
        assertTrue(upload.findViewById(R.id.proof_iv3).performLongClick());
        assertEquals(View.GONE, upload.findViewById(R.id.img3).getVisibility()); // 空位不能删
        assertTrue(upload.findViewById(R.id.proof_iv1).performLongClick());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.img1).getVisibility());
        click(upload, R.id.img1);
        waitFor("delete", () -> upload.findViewById(R.id.img1).getVisibility() == View.GONE);
        assertEquals("pf001", lastRequest("proofPicture/deleteById").get("id").getAsString());
        // Deleting the only proof removes the proofPictures key from the order rather than leaving
        // an empty array.
        assertTrue(!orderRow("o1002").has("proofPictures"));
    }

    @Test
    public void proofPicturesWithoutAnImageUrlAreLeftOut() {
        // The test edits the array it reads and then reopens the order, expecting the detail to
        // reflect those edits.
        JsonArray pictures = orderRow("o1002").getAsJsonArray("proofPictures");
        JsonObject blank = pictures.get(0).getAsJsonObject().deepCopy();
        blank.remove("imgUrl");
        pictures.add(blank);
        pictures.add(pictures.get(0).deepCopy()); // 三张，第二张没有地址
        OldmenInfoActivity three = openOrder("o1002").get();
        // Slots stay positional: the picture without imgUrl leaves its slot hidden while the third
        // still fills slot 3.
        assertEquals(View.GONE, three.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, three.findViewById(R.id.img3).getVisibility());
        pictures.add(pictures.get(0).deepCopy()); // 四张
        OldmenInfoActivity four = openOrder("o1002").get();
        assertEquals(View.GONE, four.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, four.findViewById(R.id.img4).getVisibility());
    }

    // ---- helpers ----

    /** Opens the order detail as HomeFragment does and waits for its details. */
    private static ActivityController<OldmenInfoActivity> openOrder(String id) {
        // The intent carries the store's order row, converted by Gson into the model the detail
        // expects.
        Intent intent = new Intent().putExtra("HistoryTaskModle_huli",
                new Gson().fromJson(orderRow(id), HistoryTaskModle_huli.class)).putExtra("isCancel", true);
        ActivityController<OldmenInfoActivity> order = Robolectric.buildActivity(OldmenInfoActivity.class, intent).setup();
        // setup() runs create, start and resume; the state label stays empty until the detail
        // request answers.
        waitFor("order details", () -> !text(order.get(), R.id.text_state).isEmpty());
        return order;
    }

    /** Taps the detail's upload link and starts the screen with the intent it sent. */
    private static UploadProofActivity openUpload(OldmenInfoActivity detail) {
        click(detail, R.id.clickupload_tv);
        // waitForStart yields the intent the detail fired, so the upload screen gets the same
        // extras the app would pass.
        return TestSupport.start(UploadProofActivity.class, TestSupport.waitForStart(detail, UploadProofActivity.class));
    }

    /** Taps execute, shows the QR code to CaptureActivity's camera and hands its result back. */
    private static void scan(OldmenInfoActivity detail, String code) throws Exception {
        click(detail, R.id.btn_excute);
        ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner runs for real, reaching a shadowed Camera through its private camera field.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn 20 pixels in from the top-left corner, leaving a 20-pixel light border
        // on every side of the square. For a 640x480 preview, side is 440 and the code covers
        // pixels 20 to 459 on both axes.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds a full-size luma plane followed by chroma at a quarter of the pixels
        // each for two channels, so width*height*3/2 bytes. For 640x480 that is 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128); // 色度平面为灰
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int qx = x - 20;
                int qy = y - 20;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                // Only the luma plane is written: 16 for dark modules and 235 for light, the
                // video-range black and white levels.
                frame[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code finishes the scanner; its result code and intent are handed back to the
        // detail as the scan's answer.
        assertTrue(capture.isFinishing());
        shadowOf(detail).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static void choose(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Picks an entry of the latest dialog's list as if tapped, with the position also used as
        // its id.
        list.performItemClick(null, position, position);
    }

    /**
     * Writes a solid 320x240 PNG, creating parent folders first, because camera, crop and gallery
     * paths may point into folders that don't exist yet.
     */
    private static void picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each profile row is an included layout whose value sits in its listMessageItemContent view.
     */
    private static String row(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.listMessageItemContent)).getText().toString();
    }

    /**
     * Fails the test if the id is missing rather than returning null.
     */
    private static JsonObject orderRow(String id) {
        for (JsonElement e : StubServer.db().getAsJsonArray("orders")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * The url of the first proof picture stored on the upload test's order.
     */
    private static String seedProof() {
        return orderRow("o1002").getAsJsonArray("proofPictures").get(0).getAsJsonObject().get("imgUrl").getAsString();
    }

    private static JsonObject nurse() {
        return StubServer.db().getAsJsonArray("nurses").get(0).getAsJsonObject();
    }

    private static UserInfo storedNurse() {
        // The local UserInfo row of the logged-in nurse, read back from FinalDb.
        return NursepeopleApplication.getInstance().getFinalDb().findAllByWhere(UserInfo.class, "userId = 'u1001'").get(0);
    }

    private static JsonObject lastRequest(String path) {
        // Keeps the last match while scanning, so the newest request to the path wins; its params
        // object is returned.
        JsonObject last = null;
        for (JsonElement e : StubServer.db().getAsJsonArray("requests")) {
            if (path.equals(e.getAsJsonObject().get("path").getAsString())) {
                last = e.getAsJsonObject();
            }
        }
        assertTrue("no request to " + path, last != null);
        return last.getAsJsonObject("params");
    }
}
