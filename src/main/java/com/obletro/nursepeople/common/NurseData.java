/*
 * Static helpers for filter option lists and date strings. setSex, setAge and setState each build
 * a fresh list of maps keyed ITEM_NAME, ITEM_SELECT and ITEM_KEY, where the first entry is the
 * only one selected and has an empty key. parsingDate relies on parsingStr to split a date string
 * into parts. getDays and isNewDate parse yyyy-MM-dd text with SimpleDateFormat and print, rather
 * than throw, any parse error.
 */
package com.obletro.nursepeople.common;

import com.obletro.nursepeople.model.CurrDateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public abstract class NurseData
{
    //设置性别数据
    public static List<HashMap<String, Object>> setSex()
    {
        // A new list and new maps are built on every call, so a caller can flip ITEM_SELECT flags
        // without changing what later calls return.
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();// 声明一个列表项的集合

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ITEM_NAME", "全部");
        item.put("ITEM_SELECT", true);
        item.put("ITEM_KEY", "");
        items.add(item);

        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("ITEM_NAME", "男");
        item2.put("ITEM_SELECT", false);
        // Keys are strings, so any matching against them must use string values, not numbers.
        item2.put("ITEM_KEY", "1");
        items.add(item2);

        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("ITEM_NAME", "女");
        item3.put("ITEM_SELECT", false);
        item3.put("ITEM_KEY", "2");

        items.add(item3);
        return items;
    }

    //设置年龄数据
    public static List<HashMap<String, Object>>  setAge()
    {
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();// 声明一个列表项的集合

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ITEM_NAME", "全部");
        item.put("ITEM_SELECT", true);
        item.put("ITEM_KEY", "");
        items.add(item);

        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("ITEM_NAME", "20~30");
        item2.put("ITEM_SELECT", false);
        // Each age key repeats its display text, so a caller receives the range text itself as the
        // key.
        item2.put("ITEM_KEY", "20~30");
        items.add(item2);

        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("ITEM_NAME", "30~40");
        item3.put("ITEM_SELECT", false);
        item3.put("ITEM_KEY", "30~40");
        items.add(item3);

        HashMap<String, Object> item4 = new HashMap<String, Object>();
        item4.put("ITEM_NAME", "40~50");
        item4.put("ITEM_SELECT", false);
        item4.put("ITEM_KEY", "40~50");
        items.add(item4);
        HashMap<String, Object> item5 = new HashMap<String, Object>();
        item5.put("ITEM_NAME", "50~60");
        item5.put("ITEM_SELECT", false);
        item5.put("ITEM_KEY", "50~60");
        items.add(item5);

        return items;
    }

    //设置状态
    public static List<HashMap<String, Object>> setState()
    {
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();// 声明一个列表项的集合

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ITEM_NAME", "全部");
        item.put("ITEM_SELECT", true);
        item.put("ITEM_KEY", "");
        items.add(item);

        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("ITEM_NAME", "空闲");
        item2.put("ITEM_SELECT", false);
        // State keys follow the same string scheme as the sex list, with 1 and 2 after the
        // empty-key first entry.
        item2.put("ITEM_KEY", "1");
        items.add(item2);

        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("ITEM_NAME", "忙碌");
        item3.put("ITEM_SELECT", false);
        item3.put("ITEM_KEY", "2");
        items.add(item3);
        return items;
    }

    //解析日期
    public static CurrDateModel parsingDate(String curDate,String key)
    {
        String time[] = parsingStr(curDate,key);
        int len = time.length;
        CurrDateModel curr = new CurrDateModel();
        // An empty input comes back from parsingStr as the single 无 marker, and it gets the same
        // fixed fallback year, month and day as a wrong part count.
        if(time[0].equals("无"))
        {
            curr.setYear("2015");
            curr.setMonth("01");
            curr.setDay("01");
        }
        else if(len == 3)
        {
            // Only exactly three parts are used, in year, month, day order, and they are stored as
            // split, with no padding or range check.
            curr.setYear(time[0]);
            curr.setMonth(time[1]);
            curr.setDay(time[2]);
        }
        else
        {
            curr.setYear("2015");
            curr.setMonth("01");
            curr.setDay("01");
        }
        return curr;
    }
    //解析字符串
    public static String[] parsingStr(String str,String key)
    {
        String time[];
        if(!str.equals(""))
        {
            // String.split treats key as a regular expression, so a key such as "." must be
            // escaped, and trailing empty parts are dropped.
            time = str.split(key);
        }
        else
        {
            // This marker lets parsingDate tell empty input apart without checking the array
            // length.
            time = new String[]{"无"};
        }
        return time;
    }

    //计算日期相差天数
    public static Integer getDays(String start,String end)
    {
        int days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1,d2;
        try
        {
            d1 = sdf.parse(start);
            d2 = sdf.parse(end);

            Calendar cal1 = new GregorianCalendar();
            Calendar cal2= new GregorianCalendar();
            cal1.setTime(d1);
            cal2.setTime(d2);
            long ts = cal2.getTimeInMillis() - cal1.getTimeInMillis();
            // The difference is whole days between the two midnights, truncated toward zero; the
            // +1 below makes the count inclusive, so equal dates give 1 and dates two days apart
            // give 3.
            days = (int)(ts / (1000 * 60 * 60 * 24));
        } catch (Exception e)
        {
            // On an unparsable date, days stays 0, so the method returns 1.
            e.printStackTrace();
        }

        return days + 1;
    }

    //判断日期是否不晚于当前时间
    public static boolean isNewDate(String start)
    {
        boolean isOK = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1,d2;
        try
        {
            d1 = sdf.parse(start);
            d2 = new Date();
            Calendar cal1 = new GregorianCalendar();
            Calendar cal2 = new GregorianCalendar();
            cal1.setTime(d1);
            cal2.setTime(d2);
            long ts = cal2.getTimeInMillis() - cal1.getTimeInMillis();
            // The parsed date is midnight of that day, so today's date counts as not later than
            // now and yields true, as does any earlier date; a future date yields false.
            if(ts >= 0) {isOK = true;}
            else {isOK = false;}
        } catch (Exception e)
        {
            // A parse error leaves isOK false.
            e.printStackTrace();
        }

        return isOK;
    }
}
