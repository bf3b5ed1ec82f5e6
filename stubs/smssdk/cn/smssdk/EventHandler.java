// A plain local stand-in for the SMS verification SDK, written for this project: only the members the app calls.
package cn.smssdk;

/** 接收 SMSSDK 的结果, 在后台线程回调. */
public abstract class EventHandler {
    /** event: SMSSDK.EVENT_*, result: SMSSDK.RESULT_COMPLETE 或 RESULT_ERROR(此时 data 为 Throwable). */
    public abstract void afterEvent(int event, int result, Object data);
}
