/*
 * Static helpers for an Android app: converting dp to pixels by screen density, building file
 * paths under the app storage root while creating parent folders, computing local day, week and
 * month boundaries in milliseconds, parsing and formatting dates, simple regex checks, network
 * state, a plain-text share chooser and posting notifications. Many public methods only forward to
 * one implementation (dip2px, joinPath, parseToMillis, addImageSize, formatMonth), so a change to
 * that method changes every alias. The only shared state is three compiled patterns. Every
 * time-range helper starts from dayStart, so all of them use the device's default time zone.
 */
package com.talnodex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.hqyx.urls.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 尺寸换算、文件路径、时间区间、校验、分享和通知等通用方法
 */
public class DensityUtil {

    /**
     * No separator is added between the web base URL and the relative page path, so the result is
     * only a valid URL when the base ends with '/'.
     */
    public static String getInviteUrl() {
        return BaseUrls.getWebBaseUrl() + "yingxiao/invite.html";
    }

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly eleven digits with a leading 1; a country prefix, spaces or a ten-digit number fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * One or more ASCII digits only, so "007" matches while "", "-1" and "1.5" fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dipToPx, dp2px, dpToPx and toPixels all forward here, so every name returns the same
     * rounding.
     */
    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dip2px(context, dp);
    }

    /**
     * Resource display metrics, returned as {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Queries the default display through WindowManager instead of resources; the array order is
     * also width first.
     */
    public static int[] getWindowSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Returns null when external storage is not mounted, so callers must check before appending to
     * the result.
     */
    public static String getSdcardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * Exactly one '/' ends up between the parts: ("a/b", "c.txt") and ("a/b/", "c.txt") both give
     * "a/b/c.txt". Missing parent folders of the full path are created as a side effect, including
     * subfolders inside name. The mkdirs result is ignored, so the path is returned even if
     * creation failed. A null dir throws NullPointerException.
     */
    public static String joinPath(String dir, String name) {
        String path = dir.endsWith("/") ? dir + name : dir + "/" + name;
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    /**
     * buildPath, createPath, createFilePath and getFilePath(dir, name) are all aliases of
     * joinPath.
     */
    public static String buildPath(String dir, String name) {
        return joinPath(dir, name);
    }

    public static String createPath(String dir, String name) {
        return joinPath(dir, name);
    }

    public static String createFilePath(String dir, String name) {
        return joinPath(dir, name);
    }

    public static String getFilePath(String dir, String name) {
        return joinPath(dir, name);
    }

    /**
     * The subfolder is appended straight to the storage path with no separator, so that path must
     * end with '/'; the same holds for the "save/" and "imageCache/" roots below.
     */
    public static String getFilePath(String name) {
        return joinPath(ApiUrls.getStoragePath() + "file/", name);
    }

    public static String getSaveDir(String name) {
        return joinPath(ApiUrls.getStoragePath() + "save/", name);
    }

    public static String getImageCacheDir(String name) {
        return joinPath(ApiUrls.getStoragePath() + "imageCache/", name);
    }

    public static String createImagePath(String dir, String name) {
        // A null or empty name becomes "<current millis>.jpg", so two calls in the same
        // millisecond yield the same file path.
        return joinPath(dir, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name);
    }

    public static String buildImagePath(String dir, String name) {
        return createImagePath(dir, name);
    }

    /**
     * Produces "name_<millis>", e.g. "avatar_<millis>"; two calls within one millisecond give
     * equal keys.
     */
    public static String getKey(String name) {
        return name + "_" + System.currentTimeMillis();
    }

    public static String getRemoteUrl(String fileName) {
        return ApiUrls.getAbsoluteUrl(fileName);
    }

    public static String addImageSize(String url, int size) {
        // Uses '&' when the URL already has a query and '?' otherwise: ("a.jpg", 200) gives
        // "a.jpg?size=200", and ("a.jpg?v=1", 200) gives "a.jpg?v=1&size=200". An existing size
        // parameter is not replaced, so repeated calls append another one.
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }

    /**
     * toThumbnailUrl and buildImageUrl are aliases of addImageSize.
     */
    public static String toThumbnailUrl(String url, int size) {
        return addImageSize(url, size);
    }

    public static void compressImage(String path) {
        ImageCompressor.compress(path);
    }

    public static void processImage(String path) {
        compressImage(path);
    }

    public static void refreshGallery(String path) {
        Context context = SOSApplication.getAppContext();
        // The application context is used, so this works without an Activity; the media scanner is
        // asked to index the single file at that path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Today's local midnight in the default time zone. The hour, minute, second and millisecond
     * fields are all cleared so the ranges built on it start exactly at 00:00:00.000.
     */
    private static Calendar dayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static long getTodayStart() {
        return dayStart().getTimeInMillis();
    }

    public static long getTodayStartMillis() {
        return getTodayStart();
    }

    /**
     * The end is exclusive, the next midnight, so today is [getTodayStart, getTodayEnd). Adding a
     * calendar day rather than 24 hours keeps it correct on days with a daylight-saving shift.
     */
    public static long getTodayEnd() {
        Calendar c = dayStart();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long getTodayEndMillis() {
        return getTodayEnd();
    }

    public static long getWeekStart() {
        Calendar c = dayStart();
        // The first-day setting must come before moving to Monday. Otherwise, in locales whose
        // week starts on Sunday, a Sunday resolves to the following Monday instead of the Monday
        // six days earlier.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    public static long getWeekStartMillis() {
        return getWeekStart();
    }

    public static long getWeekEnd() {
        // Adds a fixed 7 × 86,400,000 = 604,800,000 ms rather than seven calendar days, so in a
        // week with a daylight-saving change it differs from the next Monday's midnight by the
        // shift.
        return getWeekStart() + 7L * 24 * 60 * 60 * 1000;
    }

    public static long getWeekEndMillis() {
        return getWeekEnd();
    }

    public static long getMonthStart() {
        Calendar c = dayStart();
        // Moving to day 1 of the current month at midnight gives an inclusive month start.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long getMonthStartMillis() {
        return getMonthStart();
    }

    public static long getMonthEnd() {
        Calendar c = dayStart();
        // Setting day 1 before adding a month avoids day clamping: on 31 January, adding a month
        // first would land on the last day of February. The result is the exclusive start of next
        // month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long getMonthEndMillis() {
        return getMonthEnd();
    }

    public static long getLastMonthStart() {
        Calendar c = dayStart();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.add rolls the year, so in January this returns 1 December of the previous year.
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    public static long getLastMonthStartMillis() {
        return getLastMonthStart();
    }

    public static long parseToMillis(String text, String pattern) {
        try {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads. Parsing is lenient by default, so an out-of-range month rolls into the next
            // year.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            // Failure returns 0, which cannot be told apart from the epoch instant itself.
            return 0;
        }
    }

    public static long parseDateMillis(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    public static long parseDateEndMillis(String text, String pattern) {
        // Adds a fixed 86,400,000 ms to give the exclusive end of a day-level date. A parse
        // failure therefore returns 86,400,000 rather than 0.
        return parseToMillis(text, pattern) + 24L * 60 * 60 * 1000;
    }

    public static String formatTwoDigits(int value) {
        // Pads single digits: 5 gives "05" and 12 gives "12". Negative values also take the "0"
        // prefix, so -3 gives "0-3".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static String padTwoDigits(int value) {
        return formatTwoDigits(value);
    }

    public static String formatMonth(String month) {
        long millis = parseToMillis(month, "yyyy-MM");
        // Turns "YYYY-MM" input into "YYYY.MM". Input that fails to parse makes parseToMillis
        // return 0 and is returned unchanged.
        return millis == 0 ? month : new SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(millis);
    }

    public static String formatHistoryMonth(String month) {
        return formatMonth(month);
    }

    public static String getMapValue(Map map, String key) {
        // A null map, a missing key and a null value all give null; other values go through
        // String.valueOf, so Integer 5 becomes "5".
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when ActivityManager is unavailable, the process list is null, or no entry
        // has this process's pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static String getExtendValue(String extend, String key) {
        if (TextUtils.isEmpty(extend)) {
            return null;
        }
        try {
            // Parses the JSON object again on every call. A missing key yields null through the
            // optString fallback, and invalid JSON yields null through the catch.
            return new JSONObject(extend).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(Map map, String key) {
        return getMapValue(map, key);
    }

    public static boolean isEmpty(String text) {
        // The literal text "null" also counts as empty, as do null and ""; whitespace such as " "
        // does not.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isEmail(String text) {
        // A null argument returns false here and in the two checks below instead of throwing.
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only if an active network exists and reports connected; a null ConnectivityManager
        // or no active network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void share(Context context, String title, String titleUrl, String text, String url,
                             String imageUrl, String videoUrl, String site, String siteUrl) {
        // The body is text, then url on a new line, with the newline only when both are present:
        // ("Hi", "u") gives "Hi\nu", url alone gives "u", and both empty give "".
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            content.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            content.append(content.length() > 0 ? "\n" : "").append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        // The chooser title and the EXTRA_SUBJECT both come from title.
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void showShareDialog(Activity activity, String title, String titleUrl, String text, String url,
                                       String imageUrl, String videoUrl, String site, String siteUrl) {
        share(activity, title, titleUrl, text, url, imageUrl, videoUrl, site, siteUrl);
    }

    public static void showNotification(Context context, String ticker, String title, String text,
                                        PendingIntent intent, int icon, int id) {
        // Uses no custom sound and DEFAULT_ALL, which turns on the system default sound, vibration
        // and lights.
        showNotification(context, ticker, title, text, intent, icon, id, null, Notification.DEFAULT_ALL);
    }

    public static void showNotification(Context context, String ticker, String title, String text,
                                        PendingIntent intent, int icon, int id, Uri sound, int defaults) {
        // Auto-cancel removes the notification when the user taps it and its content intent fires.
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setDefaults(defaults);
        // A custom sound is set only when one is given, otherwise the defaults flags decide the
        // sound.
        if (sound != null) {
            builder.setSound(sound);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification instead of adding a second
        // one.
        manager.notify(id, builder.build());
    }

    public static String buildImageUrl(String url, int size) {
        return addImageSize(url, size);
    }

    public static String formatTime(long millis) {
        // 24-hour local time in the default time zone, e.g. a value at half past two in the
        // afternoon prints with "14:30".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(millis);
    }
}
