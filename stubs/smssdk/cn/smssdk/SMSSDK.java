// A plain local stand-in for the SMS verification SDK, written for this project: only the members the app calls,
// plus lastCodeFor, which plays the SMS service.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();
    // 回调在后台线程上按请求顺序发出
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private static String appKey;

    public static void initSDK(Context context, String appkey, String appSecret) {
        appKey = appkey;
        Log.i(TAG, "initSDK appkey=" + appkey);
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** 生成 4 位验证码, "发送"到日志并记下, 回调 EVENT_GET_VERIFICATION_CODE. */
    public static void getVerificationCode(String country, String phone) {
        worker.execute(() -> {
            if (appKey == null) {
                answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("SMSSDK 未初始化"));
                return;
            }
            // No SMS goes out: the stub draws a random four-digit code (42 becomes "0042") and
            // only logs it, where the real SDK sends the code by SMS.
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (codes) {
                codes.put(phone, code);
            }
            Log.i(TAG, "verification code for " + phone + ": " + code);
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
        });
    }

    /** 与最后一次发给该号码的验证码比对, 回调 EVENT_SUBMIT_VERIFICATION_CODE. */
    public static void submitVerificationCode(String country, String phone, String code) {
        worker.execute(() -> {
            // The code is checked against the last one stored here for the phone, and the country
            // is ignored, where the real SDK checks with its service.
            if (code != null && code.equals(lastCodeFor(phone))) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("country", country);
                data.put("phone", phone);
                answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
            } else {
                answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
            }
        });
    }

    /** 扮演短信服务: 最后一次发给该号码的验证码, 没发过为 null. */
    public static String lastCodeFor(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    private static void answer(int event, int result, Object data) {
        for (EventHandler h : handlers) {
            h.afterEvent(event, result, data);
        }
    }
}
