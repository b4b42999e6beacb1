/*
 * Generic holder for a parsed HTTP response: a result string, a description, the typed data
 * payload and a last-update time. Accessors are given for the first three, and toString prints all
 * four.
 */
package com.talnodex.base.http.result;

/**
 * Http Result;
 */
public class BaseResult<Entity> {
    protected String result;
    protected String desc;
    protected Entity data;
    protected String lastUpdateTime;//最后一次更新的时间
    public String getResult(){
        return this.result;
    }
    public String getDesc(){
        return this.desc;
    }
    public Entity getData(){
        return this.data;
    }
    @Override
    public String toString() {
        return "BaseStandardResult{" +
                "result='" + result + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                ", lastUpdateTime=" + lastUpdateTime+
                '}';
    }
}
