/*
 * Builds styled SpannableStrings for report figures: a "number" value is scaled into 亿, 千万 or 万
 * with at most two decimals, and any other type gets a percent sign, with the unit drawn smaller
 * than the number. buildAmountSpan does the full work for a two-line label of amount over name,
 * coloring and sizing both the number and the unit. The two format methods above it only fix those
 * sizes at 18dp and 12dp. formatAmountWithUnit is a separate one-line variant that only resizes
 * the unit and leaves color and number size to the view.
 */
package com.talnodex.report.permission;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.talnodex.application.SOSApplication;
import com.talnodex.user.common.LoginViewUtils;

import java.text.DecimalFormat;

public class AmountSpans {
    // 金额格式化
    public static SpannableString formatAmountSpan(String name, String amountText, String type,
                                                   int foregroundColor) {
        // Passes an empty unit, so the suffix is only the scale word, or '%' for non-number types.
        return buildAmountSpan(name, amountText, "", type, foregroundColor, 18, 12);
    }

    // 金额格式化
    public static SpannableString formatAmountSpanWithType(String name, String amountText, String amountUnitText, String type,
                                                   int foregroundColor) {
        // Same as formatAmountSpan, but the caller's unit follows the scale word, and both are
        // drawn at the small size.
        return buildAmountSpan(name, amountText, amountUnitText, type, foregroundColor, 18, 12);
    }

    // 金额格式化
    public static SpannableString buildAmountSpan(String name, String amountText,
                                                   String amountUnitText, String type,  int foregroundColor,
                                                   int bigSize, int smallSize) {
        SpannableString span;
        // bigSize and smallSize are in dp; they are converted once here to the pixel values that
        // AbsoluteSizeSpan(int) takes.
        int bigTextSize = (int) LoginViewUtils.dpToPx(SOSApplication.getAppContext(), bigSize);
        int smallTextSize = (int) LoginViewUtils.dpToPx(SOSApplication.getAppContext(), smallSize);
        // A null unit becomes empty, so the concatenations below never produce the text 'null'.
        if (TextUtils.isEmpty(amountUnitText)) {
            amountUnitText = "";
        }
        final String unitThousand = "千万";
        final String unitHundred = "亿";
        final String unitTenThousand = "万";
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Empty input is shown as 0. Unparseable text leaves amount at 0, and the zero check below
        // then replaces the displayed text with '0', so 'abc' and '0.00' both render as 0.
        if (TextUtils.isEmpty(amountText)) {
            amountText = "0";
        }
        double amount = 0;
        try {
            amount = Double.parseDouble(amountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amount == 0) {
            amountText = "0";
        }
        // Any type other than exactly 'number', null included, takes the percent branch at the
        // end.
        if (TextUtils.equals("number", type)) {
            // floor(x / n) > 0 is the same as x >= n, so these tests pick the largest scale
            // reached: 1e8 for 亿, 1e7 for 千万 and 1e5 for 万. Negative amounts reach none of them
            // and fall to the raw-text branch.
            double amountTemp = Math.floor(amount / 100000000);
            double amountTemp1 = Math.floor(amount / 10000000);
            double amountTemp2 = Math.floor(amount / 100000);
            // Example: 250000000 gives '2.5亿'. The number part from 0 up to the unit gets the
            // color and big size, the unit gets the color and small size, and the name line after
            // the newline is left unstyled.
            if (amountTemp > 0) {
                amountText = decimalFormat.format(amount / 100000000) + unitHundred + amountUnitText;
                amountUnitText = unitHundred + amountUnitText;
                span = new SpannableString(amountText + "\n" + name);
                span.setSpan(new ForegroundColorSpan(foregroundColor), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(foregroundColor), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(smallTextSize), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (amountTemp1 > 0) {
                amountText = decimalFormat.format(amount / 10000000) + unitThousand + amountUnitText;
                amountUnitText = unitThousand + amountUnitText;
                span = new SpannableString(amountText + "\n" + name);
                span.setSpan(new ForegroundColorSpan(foregroundColor), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(foregroundColor), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(smallTextSize), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (amountTemp2 > 0) {
                amountText = decimalFormat.format(amount / 10000) + unitTenThousand + amountUnitText;
                amountUnitText = unitTenThousand + amountUnitText;
                span = new SpannableString(amountText + "\n" + name);
                span.setSpan(new ForegroundColorSpan(foregroundColor), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(foregroundColor), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(smallTextSize), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Below 100000 the caller's text is kept exactly as given, without rounding, and
                // only the unit is appended.
                amountText = amountText + amountUnitText;
                String fullText = amountText + "\n" + name;
                span = new SpannableString(fullText);

                // With no unit, indexOf of the empty unit would be 0, so the big style instead
                // runs from the start up to the name, covering the amount and the newline.
                if (TextUtils.isEmpty(amountUnitText)) {
                    span.setSpan(new ForegroundColorSpan(foregroundColor), 0, fullText.indexOf(name), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, fullText.indexOf(name), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new ForegroundColorSpan(foregroundColor), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(foregroundColor), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(smallTextSize), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            // Percent type: the text is neither scaled nor reformatted, and '%' plus any unit is
            // sized small, e.g. '12.5' becomes '12.5%' with '%' at 12dp.
            amountUnitText = "%" + amountUnitText;
            amountText = amountText + amountUnitText;
            span = new SpannableString(amountText + "\n" + name);
            span.setSpan(new ForegroundColorSpan(foregroundColor), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(bigTextSize), 0, amountText.indexOf(amountUnitText), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(foregroundColor), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(smallTextSize), amountText.indexOf(amountUnitText), amountText.indexOf(amountUnitText) + amountUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Only the unit suffix gets an AbsoluteSizeSpan of textSize dp; the number keeps the view's
     * own size and color. Here the 万 scale starts at 10000 rather than 100000, so 12345 becomes
     * '1.23万'.
     */
    public static SpannableString formatAmountWithUnit(String amountText, String type, String unit, int textSize) {
        SpannableString span;
        textSize = (int) LoginViewUtils.dpToPx(SOSApplication.getAppContext(), textSize);
        if (unit == null) {
            unit = "";
        }
        final String unitThousand = "千万";
        final String unitHundred = "亿";
        final String unitTenThousand = "万";
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Same input rules as buildAmountSpan: empty text, unparseable text and any value equal to
        // zero are all shown as '0'.
        if(TextUtils.isEmpty(amountText)){
            amountText = "0";
        }
        double max = 0;
        try {
            max = Double.parseDouble(amountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(max == 0){
            amountText = "0";
        }
        if (TextUtils.equals("number", type)) {
            double amount = Math.floor(max / 100000000);
            double amount1 = Math.floor(max / 10000000);
            double amount2 = Math.floor(max / 10000);
            if (amount > 0) {
                // unit now holds the scale word plus the caller's unit, so the span below covers
                // the whole suffix rather than the scale word alone.
                unit = unitHundred + unit;
                amountText = decimalFormat.format(max / 100000000) + unit;
            } else if (amount1 > 0) {
                unit = unitThousand + unit;
                amountText = decimalFormat.format(max / 10000000) + unit;
            } else if (amount2 > 0) {
                unit = unitTenThousand + unit;
                amountText = decimalFormat.format(max / 10000) + unit;
            } else {
                amountText = amountText + unit;
            }
            span = new SpannableString(amountText);
            span.setSpan(new AbsoluteSizeSpan(textSize), amountText.indexOf(unit), amountText.indexOf(unit) + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Non-number types ignore the unit argument; only the '%' sign is resized.
            amountText = amountText + "%";
            span = new SpannableString(amountText);
            span.setSpan(new AbsoluteSizeSpan(textSize), amountText.indexOf("%"), amountText.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

}
