/*
 * Carries no data and does not extend BaseParam, so it has no validity check.
 */
package com.talnodex.plugin.bridge.model;

/**
 *   空参数
 */
public class ParamEmpty {
    public ParamEmpty(){
    }
}
