/*
 * Gson adapter that builds an IMCustomerConversation field by field from a server object and
 * tolerates types that differ from the Java fields. The helpers string, number and bool first turn
 * any primitive into text and then parse it, so missing or null keys fall back to null, 0 and
 * false.
 */
package com.talnodex.im.model.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 服务端客户会话记录：id 可在 code 下，数字可为字符串，files 可为数组（存为以 ";" 相连的路径）
 */
public class IMCustomerConversationDeserializer implements JsonDeserializer<IMCustomerConversation> {

    @Override
    public IMCustomerConversation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON array, primitive or null gives null instead of an exception.
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        IMCustomerConversation conversation = new IMCustomerConversation();
        String id = string(object, "id");
        // An absent or JSON-null id falls back to the code key.
        conversation.setId(id != null ? id : string(object, "code"));
        conversation.setCustomerCode(string(object, "customerCode"));
        conversation.setLoginId(string(object, "loginId"));
        conversation.setType(string(object, "type"));
        // number returns a long, and the cast keeps only its low 32 bits for the int fields.
        conversation.setContentType((int) number(object, "contentType"));
        conversation.setContinuous((int) number(object, "continuous"));
        conversation.setIsRead(bool(object, "isRead"));
        conversation.setIsMemo(bool(object, "isMemo"));
        conversation.setCreateon(number(object, "createon"));
        conversation.setText(string(object, "text"));
        conversation.setSoundLength(string(object, "soundLength"));
        JsonElement files = object.get("files");
        if (files != null && files.isJsonArray()) {
            StringBuilder paths = new StringBuilder();
            // Entries are joined in order with ";", so ["a","b"] becomes "a;b", and an empty array
            // stores null.
            for (JsonElement file : (JsonArray) files) {
                if (paths.length() > 0) {
                    paths.append(";");
                }
                paths.append(file.getAsString());
            }
            conversation.setFiles(paths.length() == 0 ? null : paths.toString());
        } else {
            conversation.setFiles(string(object, "files"));
        }
        return conversation;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Both a JSON number and a numeric string parse, so 12 and "12" both give 12. A fraction such
     * as "12.5", a blank or a missing key gives 0.
     */
    private static long number(JsonObject object, String name) {
        String value = string(object, name);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject object, String name) {
        String value = string(object, name);
        // Only "true" in any letter case or "1" count as true, so JSON true, "TRUE" and 1 all do,
        // while "yes" and 2 do not.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
