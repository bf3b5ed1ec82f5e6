// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** 消息到达时生成通知并显示在通知栏. */
public class UmengMessageHandler implements UHandler {
    private static int nextId = 1;

    @Override
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(nextId++, notification);
    }

    /** 默认样式: 应用图标, 消息的标题和内容, 点击后消失. */
    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }
}
