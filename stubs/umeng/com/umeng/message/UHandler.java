// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** 处理一条推送消息(到达或被点击). */
public interface UHandler {
    void handleMessage(Context context, UMessage msg);
}
