/*
 * Holds the server's JSON reply envelope and turns its data element into a typed value in a second
 * pass. fromJson first lets Gson fill the envelope fields, keeping data as a raw JsonElement. It
 * then parses that element with the type argument taken from the requested type. The typed value
 * sits in a transient field, so only fromJson or setData fill it. Many getters are aliases over
 * the same result, desc or data fields.
 */
package com.talnodex.lib.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The server's reply: {"result": "0", "desc": "...", "data": ...}. Only result "0" is a success.
 * The data element is kept as it came in rawData; data holds it once parsed into T.
 */
public class HttpResponse2<T> {

    public String result;

    public String desc;

    @SerializedName("data")
    private JsonElement rawData;

    /**
     * Transient, so Gson neither reads nor writes it; null until fromJson parses rawData or
     * setData is called.
     */
    private transient T data;

    private String updateTime;

    private String extra;

    private JsonElement extraData;

    public boolean isSuccess() {
        return "0".equals(result);
    }

    /**
     * A result other than "0" or "1", including null, is neither success nor error.
     */
    public boolean isError() {
        return "1".equals(result);
    }

    public boolean isValid() {
        // False when the data element was missing or JSON null, since fromJson then leaves data
        // unset.
        return isSuccess() && data != null;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return result;
    }

    public String getCode() {
        return result;
    }

    public String getStatus() {
        return result;
    }

    public String getErrorCode() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public String getMessage() {
        return desc;
    }

    public String getErrorMessage() {
        return desc;
    }

    public T getData() {
        return data;
    }

    public T getBody() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public JsonElement getRawData() {
        return rawData;
    }

    public JsonElement getJson() {
        return rawData;
    }

    public JsonElement getRaw() {
        return rawData;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getExtra() {
        return extra;
    }

    public JsonElement getExtraData() {
        return extraData;
    }

    /**
     * Parses the reply into the class of type, then its data element into the type's argument
     * (plain Gson values when the argument is not a concrete type).
     */
    public static HttpResponse2 fromJson(Gson gson, String json, Type type) {
        HttpResponse2 response = (HttpResponse2) gson.fromJson(json, TypeToken.get(type).getRawType());
        // The null check on response also covers Gson returning null, as it does for empty input.
        if (response != null && response.rawData != null && !response.rawData.isJsonNull()) {
            Type dataType = Object.class;
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Type variables and wildcards fall back to Object, so Gson yields its default
                // maps, lists, strings and numbers. For HttpResponse2<List<String>> the argument
                // List<String> is used as is.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    dataType = argument;
                }
            }
            response.data = gson.fromJson(response.rawData, dataType);
        }
        return response;
    }

    @Override
    public String toString() {
        return "HttpResponse2{result='" + result + "', desc='" + desc + "', data=" + rawData + "}";
    }
}
