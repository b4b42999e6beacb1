package com.talnodex.lib.http.params;

import com.talnodex.lib.common.utils.ReflectUtils;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the text fields and the file fields that RequestParams keeps apart.
 */
public class RequestParamsSplitter {

    private final RequestParams params;

    public RequestParamsSplitter(RequestParams params) {
        this.params = params;
    }

    public Map<String, ?> getUrlParams() {
        return (Map<String, ?>) ReflectUtils.getFieldValue(params, "urlParams");
    }

    /**
     * The single files, then the files of each list in its order under its name and position
     * ("file0", "file1").
     */
    public Map<String, ?> getFileParams() {
        Map<String, Object> files = new LinkedHashMap<>((Map<String, ?>) ReflectUtils.getFieldValue(params, "fileParams"));
        for (Map.Entry<String, List<?>> list : ((Map<String, List<?>>) ReflectUtils.getFieldValue(params, "fileArrayParams")).entrySet()) {
            for (int i = 0; i < list.getValue().size(); i++) {
                files.put(list.getKey() + i, list.getValue().get(i));
            }
        }
        return files;
    }
}
