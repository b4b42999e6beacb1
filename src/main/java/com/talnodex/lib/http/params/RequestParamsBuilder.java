package com.talnodex.lib.http.params;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Collects request fields and files. build() sends each field as its own form value (JSON values
 * as their text); build(name) sends all fields as one JSON object in the form field name.
 * Null values are left out.
 */
public class RequestParamsBuilder {

    private static final Pattern FORMATTED_NAME = Pattern.compile("[0-9a-f]{32}(\\.[^.]*)?");

    /**
     * Told of each file that addFiles adds: its position in the list, the path as given and the
     * name it is uploaded under.
     */
    public interface FileCallback {

        default void onFile(int index, String path, String name, RequestParamsBuilder builder) {
            onFileAdded(index, path, name, builder);
        }

        default void onFileAdded(int index, String path, String name, RequestParamsBuilder builder) {
        }
    }

    private final Map<String, Object> fields = new LinkedHashMap<>();

    private final Map<String, File> files = new LinkedHashMap<>();

    private FileCallback fileCallback;

    public static RequestParamsBuilder create() {
        return new RequestParamsBuilder();
    }

    public static RequestParamsBuilder getInstance() {
        return new RequestParamsBuilder();
    }

    public static RequestParamsBuilder newBuilder() {
        return new RequestParamsBuilder();
    }

    public static RequestParamsBuilder builder() {
        return new RequestParamsBuilder();
    }

    public RequestParamsBuilder put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public RequestParamsBuilder add(String key, Object value) {
        return put(key, value);
    }

    /**
     * Adds the value only when it is not null and, for text, not empty.
     */
    public RequestParamsBuilder putOptional(String key, Object value) {
        if (value != null && !(value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
            fields.put(key, value);
        }
        return this;
    }

    public RequestParamsBuilder putIfNotEmpty(String key, CharSequence value) {
        return putOptional(key, value == null ? null : value.toString());
    }

    public RequestParamsBuilder putString(String key, String value) {
        return put(key, value);
    }

    public RequestParamsBuilder putJson(String key, Object json) {
        return put(key, json);
    }

    public RequestParamsBuilder setFileCallback(FileCallback fileCallback) {
        this.fileCallback = fileCallback;
        return this;
    }

    /**
     * Adds each existing file under its own name, or under a new unique name when formatName is
     * set; the callback hears of each file added.
     */
    public RequestParamsBuilder addFiles(List<String> paths, boolean formatName) {
        if (paths == null) {
            return this;
        }
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (!file.isFile()) {
                continue;
            }
            String name = formatName ? formatName(file.getName()) : file.getName();
            files.put(files.size() + "/" + name, file);
            if (fileCallback != null) {
                fileCallback.onFile(i, path, name, this);
            }
        }
        return this;
    }

    public RequestParamsBuilder putFiles(List<String> paths, boolean formatName) {
        return addFiles(paths, formatName);
    }

    public RequestParams build() {
        RequestParams params = withFiles();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getValue() != null) {
                params.put(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        return params;
    }

    public RequestParams build(String name) {
        RequestParams params = withFiles();
        params.put(name, toJson().toString());
        return params;
    }

    public RequestParams buildAs(String name) {
        return build(name);
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            try {
                json.putOpt(field.getKey(), field.getValue());
            } catch (JSONException e) {
                throw new IllegalArgumentException(field.getKey(), e);
            }
        }
        return json;
    }

    /**
     * The files go as one list under "file": RequestParams sends a list's files in its order, but
     * its single files in hash order, and the caller reads the uploaded addresses by position.
     */
    private RequestParams withFiles() {
        return new RequestParams() {
            {
                List<FileWrapper> parts = new ArrayList<>();
                for (Map.Entry<String, File> file : files.entrySet()) {
                    String key = file.getKey();
                    parts.add(new FileWrapper(file.getValue(), APPLICATION_OCTET_STREAM, key.substring(key.indexOf('/') + 1)));
                }
                if (!parts.isEmpty()) {
                    fileArrayParams.put("file", parts);
                }
            }
        };
    }

    /**
     * A unique name that keeps the extension: "a.jpg" becomes 32 hex digits followed by ".jpg".
     */
    public static String formatName(String fileName) {
        String name = UUID.randomUUID().toString().replace("-", "");
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? name + fileName.substring(dot).toLowerCase(Locale.US) : name;
    }

    public static boolean isNameFormatted(String fileName) {
        return fileName != null && FORMATTED_NAME.matcher(fileName).matches();
    }

    @Override
    public String toString() {
        return "RequestParamsBuilder{fields=" + fields + ", files=" + files.keySet() + "}";
    }
}
