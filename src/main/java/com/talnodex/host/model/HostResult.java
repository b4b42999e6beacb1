/*
 * Holds one host response: a status, a result code, a description, a typed payload and two
 * timestamps. The two checks below count zero as success, and any other value as failure.
 */
package com.talnodex.host.model;

public class HostResult<T> {

    // 状态
    private int status;

    // 时间
    private long time;

    private T data;

    // 描述
    private String desc;

    // 结果
    private int result;

    // 最后一次更新时间
    private long lastUpdateTime;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "HostResult{" +
                "status=" + status +
                ", time=" + time +
                ", data=" + data +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
    public boolean isStatusOk(){
        return status == 0;
    }
    /**
     * Status and result are checked separately, so a response can pass isStatusOk yet fail
     * isResultOk.
     */
    public boolean isResultOk(){
        return result == 0;
    }
}
