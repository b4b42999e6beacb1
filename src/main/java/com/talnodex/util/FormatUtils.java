/*
 * Turns numbers into display strings and picks display colors. Ratio helpers return "0" when
 * either operand is zero. The parse helpers print the stack trace and return 0 on malformed text.
 * A palette builder derives colors from six base HSV triples, theme colors cycle through eleven
 * color resources, and text helpers map empty or dashed values to placeholders.
 */
package com.talnodex.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

public class FormatUtils {
    private static final String TAG = FormatUtils.class.getSimpleName();

    /**
     * Each triple is hue in degrees, then saturation and value in the 0 to 1 range, as
     * Color.HSVToColor expects. They are shared by every call, so buildColorPalette copies them
     * before changing one.
     */
    private static final float[] redHsv = {7f, 0.630f, 0.965f};
    private static final float[] orangeHsv = {48f, 0.735f, 0.961f};
    private static final float[] blueHsv = {204f, 0.551f, 0.918f};
    private static final float[] purpleHsv = {279f, 0.308f, 0.827f};
    private static final float[] cyanHsv = {204f, 0.760f, 0.860f};
    private static final float[] greenHsv = {100f, 0.600f, 0.780f};

    /**
     * 计算比例 value/total，保留一位小数；value 或 total 为0时返回"0"
     */
    public static String formatRatio(int value, int total){
        String ratio;
        // Checking total avoids division by zero. A zero value gives "0" instead of "0.0".
        if(value == 0 || total == 0)
            ratio = "0";
        else{
        	// Uses one fixed decimal and DecimalFormat's default rounding. For example, 2/3 is
        	// about 0.6667, which prints as "0.7".
        	ratio = new DecimalFormat("0.0").format(value*1f/total*1f);
        }
        return ratio;
    }

    /**
     * 计算比例 value/total，最多保留两位小数；value 或 total 为0时返回"0"
     */
    public static String formatRatioTwoDecimals(int value, int total){
        String ratio;
        if(value == 0 || total == 0)
            ratio = "0";
        else{
            // Uses the default locale, so the decimal separator and grouping follow the device.
            // Trailing zeros are dropped, so 1/2 gives "0.5" and 1/3 gives "0.33".
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            ratio = numberFormat.format(value*1f/total*1f);
        }
        return ratio;
    }
    
    public static int parseIntSafe(String val) {
        try {
            // A malformed string returns 0, which cannot be told apart from a real "0".
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static float toFloat(String val) {
        return parseFloatSafe(val);
    }

    public static long parseLong(String val) {
        return parseLongSafe(val);
    }

    public static float parseFloatSafe(String val){
        try{
            return Float.valueOf(val);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
    }

    public static long parseLongSafe(String val) {
        try {
            return Long.valueOf(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static double parseDoubleSafe(String val) {
        try {
            return Double.valueOf(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int percentOf(float num, float sum) {
        // The cast truncates, so 1 of 3 gives 33. A zero sum divides to NaN or Infinity, which the
        // cast turns into 0 or Integer.MAX_VALUE.
        return (int)(num / sum * 100);
    }

    /**
     * 前6个为基础色，之后6个降低明度，再之后6个降低饱和度，其余循环使用基础色
     * @param size 指定需要数量
     */
    public static int[] buildColorPalette(int size){
        // The order here sets the palette order; index 0 is red.
        float[][] colors = new float[][]{redHsv, orangeHsv, blueHsv, purpleHsv, cyanHsv, greenHsv};
        // A negative size throws NegativeArraySizeException.
        int[] palette = new int[size];
        for(int i=0; i<size; i++){
            if (i < 6){
                palette[i] = Color.HSVToColor(colors[i]);
            }else if (i < 12){
                float[] color = Arrays.copyOf(colors[i-6], colors[i-6].length);
                // Darkens the copy. For example, red's value drops from 0.965 to 0.765.
                color[2] -= 0.2f;
                palette[i] = Color.HSVToColor(color);
            }else if (i < 18){
                float[] color = Arrays.copyOf(colors[i-12], colors[i-12].length);
                // Desaturates the copy. For example, purple's saturation drops from 0.308 to
                // 0.108.
                color[1] -= 0.2f;
                palette[i] = Color.HSVToColor(color);
            }else{
                // From 18 on, the base colors repeat unchanged: 18 gives red and 23 gives green.
                palette[i] = Color.HSVToColor(colors[(i)%colors.length]);
            }
        }
        return palette;
    }

    public static int getThemeColor(int index){
        int resId;
        // A negative index leaves a negative remainder, such as -1 % 11 == -1, and falls to the
        // default case, position_number_08.
        switch (index % 11) {
            case 0:
                resId = R.color.position_number_01;
                break;
            case 1:
                resId = R.color.position_number_02;
                break;
            case 2:
                resId = R.color.position_number_03;
                break;
            case 3:
                resId = R.color.position_number_04;
                break;
            case 4:
                resId = R.color.position_number_05;
                break;
            case 5:
                resId = R.color.position_number_06;
                break;
            case 6:
                resId = R.color.position_number_07;
                break;
            case 7:
                resId = R.color.position_number_08;
                break;
            case 8:
                resId = R.color.position_number_09;
                break;
            case 9:
                resId = R.color.position_number_10;
                break;
            case 10:
                resId = R.color.position_number_11;
                break;
            default:
                resId = R.color.position_number_08;
                break;
        }

        return SOSApplication.getAppContext().getResources().getColor(resId);
    }

    public static String dashToZero(String text) {
        // Only the exact text "---" becomes "0". Anything else goes to emptyToDashes, so null or
        // "" becomes "--".
        if ("---".equals(text)) {
            return "0";
        }
        return emptyToDashes(text);
    }

    public static String emptyToDashes(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }
}
