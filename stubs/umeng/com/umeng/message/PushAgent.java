// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls,
// plus deliver/click, which play the push service.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_stub";
    static final String KEY_TOKEN = "device_token";
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        // 每个 Application 一个（测试里每次都是新的 Application）
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        register();
    }

    public void enable(IUmengRegisterCallback callback) {
        callback.onRegistered(register());
    }

    /** 第一次注册时生成 device_token 并保存, 之后一直不变. */
    private String register() {
        String token = UmengRegistrar.getRegistrationId(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UHandler handler) {
        clickHandler = handler;
    }

    /** 扮演推送服务: 一条消息到达, 交给消息处理器(生成并显示通知). */
    public void deliver(UMessage msg) {
        messageHandler.handleMessage(context, msg);
    }

    /** 扮演推送服务: 用户点击了这条消息的通知, 交给点击处理器. */
    public void click(UMessage msg) {
        clickHandler.handleMessage(context, msg);
    }
}
