/*
 * Reads the province array from the province.json asset as UTF-8 text and collects each entry's
 * name and code in file order. It returns the names and publishes the codes in the static
 * province_list_code, so an index into one list matches the other.
 */
package com.obletro.nursepeople.city;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份数据，读自 assets/province.json
 */
public class AddressDataUtil {
    /** 与 getProvince 返回的省份一一对应的行政区划代码 */
    public static List<String> province_list_code = new ArrayList<String>();

    /**
     * 读取省份名称列表，同时刷新 province_list_code
     */
    public static List<String> getProvince(Context context) {
        List<String> names = new ArrayList<String>();
        List<String> codes = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("province.json"), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            JSONArray array = new JSONArray(json.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                names.add(province.getString("name"));
                codes.add(province.getString("code"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // The code list is replaced even after a failure, so codes from an earlier read never
        // outlive a new one.
        province_list_code = codes;
        return names;
    }
}
