/*
 * Static helpers for the Xiaomi channel code: a blank-string check, recursive JSON-to-map
 * conversion, reading a channel name from an APK entry, reading the app version name, and
 * producing a shuffled list of 1 to 10. Each method works on its own and keeps no state.
 */
package com.welretia.sdk.channel.xiaomi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * 判断字符串是否为null或者为空
     *
     * @param str 字符串
     * @return true为为null或者为空
     */
    public static boolean isEmpty(String str) {
        // Trimming first means a string of only spaces, such as "  ", also counts as empty.
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * json字符串转换成Map对象
     *
     * @param json json字符串
     * @return Map对象
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        // 去除空格
        json = json.trim();
        HashMap<String, Object> map = new HashMap<>();
        try {
            // Empty input after trimming is logged as a format error. A null argument throws
            // NullPointerException.
            if (json.startsWith("[")) {
                // Arrays become maps keyed by index strings; for example ["a",{"b":"c"}] becomes
                // {"0":"a","1":{"b":"c"}}, with nested arrays and objects converted by recursion.
                JSONArray jsonArr = new JSONArray(json);
                for (int i = 0; i < jsonArr.length(); i++) {
                    // 获取节点
                    Object object = jsonArr.get(i);
                    // 判断节点值是否为数组或对象
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        // 递归
                        map.put(i + "", jsonToMap(object.toString().trim()));
                    } else {
                        map.put(i + "", jsonArr.getString(i));
                    }
                }
            } else if (json.startsWith("{")) {
                // Object leaves are stored as trimmed strings, so numbers become text and a JSON
                // null becomes "null".
                JSONObject jsonObj = new JSONObject(json);
                // 获取节点名称
                Iterator<String> keys = jsonObj.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    // 获取节点
                    Object object = jsonObj.get(next);
                    // 判断节点值是否为数组或对象
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        // 递归
                        map.put(next, jsonToMap(object.toString().trim()));
                    } else {
                        map.put(next, object.toString().trim());
                    }
                }
            } else {
                // Input starting with neither bracket returns an empty map, not null.
                Log.e("异常", "json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            // Malformed JSON returns null, so callers can get null, an empty map or a filled map.
            Log.e("异常", "json2Map: ", e);
            // 重置
            map = null;
        }
        return map;
    }
    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannelFromMeta(Context context) {
        // Stays "" when the APK cannot be read or has no matching entry.
        String channel = "";
        ZipFile zipfile = null;
        try {
            // Opens the installed APK file as a zip to scan its entry names.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry)entries.nextElement()).getName();
                // Only the first entry with this prefix is used.
                if (entryName.startsWith("META-INF/channel_")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channel.split("_");
        // For "META-INF/channel_xiaomi" the split gives two parts and the name is "xiaomi". An
        // empty string or "META-INF/channel_" splits into one part and returns "WelreTia".
        if (split == null || split.length < 2) {
            return "WelreTia";
        }
        // Cuts after the first underscore only, so "META-INF/channel_a_b" yields "a_b".
        channel = channel.substring(split[0].length() + 1);
        return channel;
    }

    /**
     * 获取本地应用版本名称（versionName）
     * @param context 上下文
     * @return 本地应用版本名称
     * @throws Exception Exception
     */
    public static String getVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Throws NameNotFoundException if the package is not found; AdsFilling catches it and
        // formats a null version.
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }
    /**
     * Draws values from 1 to 10 until the set holds all ten; the LinkedHashSet drops repeats and
     * keeps insertion order, so the result is a random permutation of 1 to 10.
     */
    public static List<Integer> getRandomNum1to10(){
        //10以内的随机数
        Set<Integer> set = new LinkedHashSet<>();
        //要求由10以内的随机数，这个随机数最多有10个，所以当set集合中的数量小于10时，就添加，当等于10的时候，就不添加了
        while(set.size()<10){
            //向set集合中添加有一个10以内的随机数
            set.add((int) (Math.random()*10)+1);
        }
        //获取到一个没有重复且按照加入顺序（随机顺序）排列的数字集合
        return new ArrayList<Integer>(set);
    }


}
