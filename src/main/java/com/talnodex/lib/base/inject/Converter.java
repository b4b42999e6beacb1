package com.talnodex.lib.base.inject;

/**
 * 定义类型转换接口
 */
public interface Converter<FROM, TO> {
    /**
     * convert object of FROM to object of TO
     */
    TO convert(FROM from);
}
