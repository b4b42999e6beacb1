/*
 * Holds counts of gray, blue and red points for one code and type. All are kept as strings, so
 * readers parse them before arithmetic, and the type field has no getter.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class PointStatus implements Serializable {

    private static final long serialVersionUID = -7883816182361643947L;
    private String grayPoint;// 统计数量
    private String bluePoint;// 统计数量
    private String redPoint;// 统计数量
    private String type;// 类型
    private String code;// 员工编码


    public String getGrayPoint() {
        return grayPoint;
    }


    public String getBluePoint() {
        return bluePoint;
    }


    public String getRedPoint() {
        return redPoint;
    }


    public String getCode() {
        return code;
    }


}
