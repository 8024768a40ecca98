/*
 * getInstance opens the named file on each call, and every setter writes with apply, which updates
 * the in-memory values at once and saves to disk in the background. Getters give false, an empty
 * string or the named default when a key is absent. Most settings live under dz.sp. keys, and
 * other classes such as AccountUtil, HostUtil and CacheUtil read and write through the same file.
 */
package com.dzbook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PrefsUtil {

    private final SharedPreferences sp;

    private PrefsUtil(Context context) {
        // Android returns the same SharedPreferences object for the same name within the process,
        // so every PrefsUtil sees the others' writes.
        sp = context.getSharedPreferences("dzbook", Context.MODE_PRIVATE);
    }

    public static PrefsUtil getInstance(Context context) {
        // Each call builds a new wrapper that holds no state of its own beyond the preferences
        // object.
        return new PrefsUtil(context);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public String getString(String key) {
        // An absent key reads as the empty string.
        return sp.getString(key, "");
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getUserId() {
        return getString("dz.sp.user.id");
    }

    public void setUserId(String userId) {
        putString("dz.sp.user.id", userId);
    }

    public int getPayWay() {
        // An absent pay way reads as 0.
        return sp.getInt("dz.sp.pay.way", 0);
    }

    public void setPayWay(int payWay) {
        putInt("dz.sp.pay.way", payWay);
    }

    /**
     * "sys" while the default cache folder is used.
     */
    public String getCachePath() {
        // Defaults to sys, which CacheUtil turns into the folder under the storage root.
        return sp.getString("dz.sp.cache.path", "sys");
    }

    public void setCachePath(String path) {
        putString("dz.sp.cache.path", path);
    }

    public void setDefaultBuyMode(boolean value) {
        putBoolean("dz.sp.default.buy.mode", value);
    }

    public void setClearBatchManage(boolean value) {
        putBoolean("dz.sp.clear.batch.manage", value);
    }

    public void setShowExpectBook(boolean value) {
        putBoolean("dz.sp.show.expect.book", value);
    }

    public void resetFlag(String key) {
        // Removes the key, so its getter falls back to its default.
        sp.edit().remove(key).apply();
    }

    public boolean isSwitchStatOpen() {
        return getBoolean("dz.sp.switch.stat.open");
    }

    public void setLevelNo(String levelNo) {
        putString("dz.sp.level.no", levelNo);
    }

    public void setLevelName(String levelName) {
        putString("dz.sp.level.name", levelName);
    }

    public void setUserAvatar(String avatar) {
        putString("dz.sp.user.avatar", avatar);
    }

    public String getActivityLastModify() {
        return getString("dz.sp.activity.last.modify");
    }

    public void setActivityLastModify(String lastModify) {
        putString("dz.sp.activity.last.modify", lastModify);
    }

    public void setOpenSign(String openSign) {
        putString("dz.sp.open.sign", openSign);
    }

    /**
     * Stores today's date under the key.
     */
    public void setTodayFlag(String key) {
        // Day precision in the device's time zone, written with US digits so the text keeps the
        // yyyy-MM-dd form in every locale.
        putString(key, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    public boolean isLoggedIn() {
        return getBoolean("dz.sp.is.logged.in");
    }

    public void setChannelFee(String channelFee) {
        putString("dz.sp.channel.fee", channelFee);
    }

    public void setRemainSum(String remainSum, String unit) {
        // Both values go in one edit, so they are saved together.
        sp.edit().putString("dz.sp.remain.sum", remainSum).putString("dz.sp.price.unit", unit).apply();
    }

    public void setBuiltInBookJson(String json) {
        putString("dz.sp.builtin.book.json", json);
    }

    /**
     * "0" while nothing is stored, "-1" when "-1" is stored, "1" when book data is stored.
     */
    public String getBuiltInBookState() {
        // Example: an absent key reads as the empty string and gives 0; a stored JSON array gives
        // 1.
        String json = getString("dz.sp.builtin.book.json");
        if (TextUtils.isEmpty(json)) {
            return "0";
        }
        return "-1".equals(json) ? "-1" : "1";
    }
}
