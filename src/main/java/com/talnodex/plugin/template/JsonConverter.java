/*
 * Reshapes objects through Gson trees so nested JSON can move between models that hold it as
 * structures and models that hold it as strings. convertWithStringFields turns each nested object
 * or array field into its JSON text. convertWithNonPrimitiveFields does the reverse: it parses
 * back the string fields that the target class declares with non-plain types. Both return null
 * when the source does not serialise to a JSON object, for example a null source, which becomes
 * JsonNull.
 */
package com.talnodex.plugin.template;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonConverter {

    // 将对象中的JsonArray、JsonObject字段转为json字符串后再转换为tClass
    public static <T> T convertWithStringFields(Object object, Class<T> tClass) {
        // HTML escaping is off so characters such as < and = stay literal inside the embedded JSON
        // strings.
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        T result = null;
        JsonElement tree = gson.toJsonTree(object);
        if (tree != null && tree.isJsonObject()) {
            JsonObject jsonObject = tree.getAsJsonObject();
            List<String> keys = new ArrayList<>();
            // Keys are gathered here and replaced in a second loop, so the object is not changed
            // while its entry set is being iterated. Example: {"a":1,"b":[2,3]} becomes
            // {"a":1,"b":"[2,3]"}.
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonArray() || value.isJsonObject()) {
                    keys.add(entry.getKey());
                }
            }
            for (String key : keys) {
                jsonObject.add(key, new JsonPrimitive(gson.toJson(jsonObject.get(key))));
            }
            result = gson.fromJson(jsonObject, tClass);
        }
        return result;
    }

    /**
     * 使用gson进行转化
     * tClass中非基本类型的field，在object中以json字符串保存，转换前解析为对应的JsonElement
     *
     * @param object  object
     * @param tClass  class
     * @param <T>     class
     * @return 转换结果，无法转换时为null
     */
    public static <T> T convertWithNonPrimitiveFields(Object object, Class<T> tClass) {
        // getDeclaredFields covers only fields declared on tClass itself, not inherited ones.
        Field[] fields = tClass.getDeclaredFields();
        List<String> nonPrimitives = new ArrayList<>();//非基本类型的field
        List<Class> primitives = new ArrayList<>();//基本类型的field
        primitives.add(String.class);
        primitives.add(Long.class);
        primitives.add(Integer.class);
        primitives.add(Short.class);
        primitives.add(Boolean.class);
        primitives.add(Double.class);
        primitives.add(Float.class);
        primitives.add(Number.class);
        for (Field field : fields) {
            field.setAccessible(true);
            // A field whose type is not one of the listed classes is expected to hold JSON text in
            // the source object.
            if (!primitives.contains(field.getType())) {
                nonPrimitives.add(field.getName());
            }
        }

        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        T result = null;
        JsonElement tree = gson.toJsonTree(object);
        if (tree != null && tree.isJsonObject()) {
            JsonObject jsonObject = tree.getAsJsonObject();
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (nonPrimitives.contains(entry.getKey())) {
                    keys.add(entry.getKey());
                }
            }
            for (String key : keys) {
                // The value must be a JSON string. With default Gson settings, null fields are
                // left out of the tree and so never reach this step. Example: "[2,3]" becomes the
                // array [2,3].
                JsonElement jsonElement = gson.fromJson(jsonObject.get(key).getAsString(), new TypeToken<JsonElement>() {
                }.getType());
                jsonObject.add(key, jsonElement);
            }
            result = gson.fromJson(jsonObject, tClass);
        }
        return result;
    }
}
