/*
 * Static helpers that parse and format dates with caller-given patterns, compute millisecond
 * boundaries of days and months in the default time zone, and give localized weekday names. A few
 * unrelated device checks sit here too: dp-to-pixel conversion, network availability and the
 * current app language. Each formatter is created per call, so no SimpleDateFormat instance is
 * shared between threads.
 */
package com.talnodex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {


	public static Date parseDate(String date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date newDate = null;
		try {
			// Returns null when the text does not match the pattern, so callers must check for it.
			newDate = sdf.parse(date);
		} catch (ParseException e) {
			System.out.println("transDateFormat exception : " + e.toString());
			e.printStackTrace();
		}
		return newDate;
	}

	public static long getTodayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		// Clears the time fields to local midnight of today in the default time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	public static long getDayStartMillis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	public static long getDayEndMillis(long time) {
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(time);
		// Last millisecond of the day, 23:59:59.999, so a range from getDayStartMillis to this
		// value is inclusive at both ends.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime().getTime();
	}
	
	public static String formatTime(long time, String pattern) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
	
	public static int getMonth(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Zero-based, as in Calendar: January returns 0 and December returns 11.
		return cal.get(Calendar.MONTH);
	}
	
	public static long getMonthStartMillis(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/**
	 * Resolved once when the class initializes, in Calendar order starting from Sunday, so a later
	 * language change does not refresh these names.
	 */
	private static final String[] weekdayNames = new String[] {StringResources.getString(R.string.xingqiri),StringResources.getString(R.string.xingqiyi),StringResources.getString(R.string.xingqier),StringResources.getString(R.string.xingqisan),
		StringResources.getString(R.string.xingqisi),StringResources.getString(R.string.xingqiwu),StringResources.getString(R.string.xingqiliu)};
	
	public static String getWeekdayName(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index from
		// 0 to 6 into weekdayNames.
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return weekdayNames[index];
	}
	
	/**
	 * @param millis 以毫秒为单位的字符串形式的时间
	 */
	public static String formatMillisString(String millis, String pattern) {
		String ret = "";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Non-numeric or null text throws NumberFormatException, which leaves the empty string
			// as the result.
			long time = Long.parseLong(millis);
			ret = format.format(new Date(time));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String formatMillis(long millis, String pattern) {
		String ret = "";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			ret = format.format(new Date(millis));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @param dateStr "yyyy-MM-dd"格式的日期字符串
	 */
	public static String addDays(String dateStr, int days) {
		String ret = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date moment = format.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(moment);
			cal.add(Calendar.DAY_OF_MONTH, days);
			// Calendar.add rolls over the month and year, so adding 3 days to the 30th of a 31-day
			// month gives the 2nd of the next month. Negative counts go backwards, and unparsable
			// input returns null.
			ret = format.format(cal.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @param dateStr "yyyy-MM"格式的月份字符串
	 */
	public static String addMonths(String dateStr, int months) {
		String ret = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			Date moment = format.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(moment);
			// The yyyy-MM pattern parses to the first of the month, so adding 1 to month 12 gives
			// month 01 of the next year with no day clamping.
			cal.add(Calendar.MONTH, months);
			ret = format.format(cal.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, giving 5.
        return (int) (dp * scale + 0.5f);
    }

	public static boolean isNetworkAvailable(Context context) {
	 
	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(cm == null){
	    	return false;
	    }else{
		    NetworkInfo network = cm.getActiveNetworkInfo();
		    // No active network, or no connectivity service, counts as unavailable.
		    return network == null ? false : network.isAvailable();
	    }
	    	
	}

    public static String getLanguage(){
        String language = PreferenceUtil.getLanguageSetting();
        // An empty stored setting falls back to the language code of the app context's configured
        // locale.
        if(TextUtils.isEmpty(language)){
            return SOSApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        } else {
            return language;
        }
    }

    public static boolean isChinese(){
	    // Only the exact code "zh" counts, so any other stored value, such as one with a region
	    // suffix, returns false.
	    return "zh".equals(getLanguage());
    }
}
