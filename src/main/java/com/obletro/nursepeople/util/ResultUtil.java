/*
 * Turns a raw server JSON response into a ResultBean of return code, message and data text. On a
 * null response, malformed JSON or a missing head or ret it gives code -1 with a fixed message, so
 * callers always get a bean.
 */
package com.obletro.nursepeople.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obletro.nursepeople.model.ResultBean;

/**
 * 解析服务器应答 {"head":{"ret":0,"msg":"..."},"data":...}
 */
public class ResultUtil {
    // 应答为空或格式不对时的返回码
    private static final int ERROR_CODE = -1;

    /**
     * @param needData 为 true 时，成功但没有 data 也当作失败；为 false 时由调用方自己判断 getResult() 是否为 null
     */
    public static ResultBean getResult(String response, boolean needData) {
        if (response == null) {
            return new ResultBean(ERROR_CODE, "服务器无响应", null);
        }
        int ret;
        String msg;
        String result = null;
        try {
            // Parsing errors, a missing "head" (which makes head null), or a non-numeric "ret" all
            // throw RuntimeException subclasses, and the catch below handles them.
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            JsonObject head = root.getAsJsonObject("head");
            ret = head.get("ret").getAsInt();
            JsonElement msgElement = head.get("msg");
            // A missing or JSON-null "msg" becomes "", so callers never receive a null message.
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            JsonElement data = root.get("data");
            if (data != null && !data.isJsonNull()) {
                // A primitive is unwrapped, so "data":"abc" yields abc without quotes, while an
                // object or array is kept as JSON text;
                // {"head":{"ret":0,"msg":"ok"},"data":{"a":1}} gives (0, "ok", "{\"a\":1}").
                result = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
        } catch (RuntimeException e) {
            // 不是 JSON、缺少 head/ret 或类型不对
            return new ResultBean(ERROR_CODE, "数据解析错误", null);
        }
        // Only a successful ret of 0 with no data is turned into an error; a non-zero ret keeps
        // the server's own code and message.
        if (needData && ret == 0 && result == null) {
            return new ResultBean(ERROR_CODE, "暂无数据", null);
        }
        return new ResultBean(ret, msg, result);
    }
}
