/*
 * Serializable payload for a report plugin card: a title with a color, two subtitles, a
 * highlighted number with its description, and a series of chart points. Every field is exposed
 * through a getter only.
 */
package com.talnodex.report.module.plugin;

import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.List;

@NoProguard
public class ReportPluginData implements Serializable {

    private final static long serialVersionUID = 7922932085411265154L;
    private String title;//标题
    private String color;
    private String subTitle1;
    private String subTitle2;
    private String rightNumber;//数值
    private String rightDesc;//数值描述

    private List<ChartPoint> data;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public List<ChartPoint> getData() {
        return data;
    }

    /**
     * As a non-static inner class, each point keeps a reference to its enclosing ReportPluginData;
     * that class is Serializable too, so the points serialize together with it. getLabel returns
     * the x field and getValue returns the y field, both as raw strings.
     */
    public class ChartPoint implements Serializable {

        private static final long serialVersionUID = -1582201790030661265L;
        private String x;
        private String y;

        public String getLabel() {
            return x;
        }

        public String getValue() {
            return y;
        }
    }

    public static final String DIR_CACHE = "ReportPlugin_";

}
