// A plain local stand-in for the Umeng push SDK, written for this project: only the members the app calls.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一条推送消息, 由 JSON 构造:
 * {"body":{"title":"..","text":"..","builder_id":1},"extra":{"key1":".."}}
 * body 必须有, title/text 缺省为 "", builder_id 缺省为 0, extra 可省略(空表).
 */
public class UMessage {
    public String title;
    public String text;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        builder_id = body.optInt("builder_id");
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            for (Iterator<String> it = ex.keys(); it.hasNext(); ) {
                String key = it.next();
                extra.put(key, ex.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
