/*
 * Reads per-pack metadata from bundled asset files at emoji/info/<uid>.info and answers tab-icon,
 * localized-name and file-name queries from that metadata. Each public query goes through
 * lookupInfoValue, which opens and parses the asset again on every call and returns the first
 * matching key's string, or null. The single shared instance has no fields, so the calls need no
 * particular order.
 */
package com.talnodex.im.emoji.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnodex.mgm.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiInfoReader {

    private EmojiInfoReader() {
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, which happens on
     * the first call here.
     */
    public static EmojiInfoReader getInstance() {
        return SingletonHolder.instance;
    }

    public int getTabIconResId(Context context, String uid) {
        // The base001 pack uses a fixed drawable. Every other pack names its drawable in the info
        // file under tab_drawable_name, and that name is resolved to an id at runtime. The result
        // is 0 when the key is absent, and getIdentifier also yields 0 when no drawable has that
        // name.
        if (TextUtils.equals("base001", uid)) {
            return R.drawable.expression_biaoqing;
        } else {
            String drawableName = lookupInfoValue(context, uid, "tab_drawable_name");
            if (drawableName == null) {
                return 0;
            }
            return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }
    }

    /**
     * The info file stores names under the language code as one comma-separated string; for
     * example "smile,grin" gives [smile, grin]. A missing or empty value gives an empty list.
     */
    public List<String> getLocalizedNames(Context context, String uid) {
        List<String> names;
        String namesValue = lookupInfoValue(context, uid, getLanguageCode());
        if (!TextUtils.isEmpty(namesValue)) {
            String[] values = namesValue.split(",");
            names = Arrays.asList(values);
        } else {
            names = new ArrayList<>();
        }
        return names;
    }

    /**
     * Maps the default locale's language to one of the two codes the info files use. Any other
     * language, such as fr, falls back to zh.
     */
    private String getLanguageCode() {
        String lang = Locale.getDefault().getLanguage();
        String langCode = "zh";
        if (!TextUtils.isEmpty(lang)) {
            if (lang.contains("zh")) {
                langCode = "zh";
            } else if (lang.contains("en")) {
                langCode = "en";
            }
        }
        return langCode;
    }

    /**
     * Same comma-split as getLocalizedNames, read from the file_name key.
     */
    public List<String> getFileNames(Context context, String uid) {
        List<String> fileNames;
        String fileNamesValue = lookupInfoValue(context, uid, "file_name");
        if (!TextUtils.isEmpty(fileNamesValue)) {
            String[] values = fileNamesValue.split(",");
            fileNames = Arrays.asList(values);
        } else {
            fileNames = new ArrayList<>();
        }
        return fileNames;
    }

    /**
     * Expects a JSON array of objects. The objects are scanned in order and the first key equal to
     * key wins, so a duplicate in a later object is ignored. A missing asset or malformed JSON is
     * caught here and yields null.
     */
    private String lookupInfoValue(Context context, String uid, String key) {
        Gson g = new Gson();
        try {
            String infoFilePath = "emoji/info/" + uid + ".info";
            JsonArray jsonArr;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getResources().getAssets().open(infoFilePath)))) {
                jsonArr = g.fromJson(reader, JsonArray.class);
            }

            if (jsonArr != null) {
                int jsonArrayCount = jsonArr.size();
                for (int index = 0; index < jsonArrayCount; index++) {
                    JsonElement jsonElement = jsonArr.get(index);
                    try {
                        // Each Gson element is re-serialized and parsed as an org.json object so
                        // its keys can be walked. An element that is not an object throws from
                        // getAsJsonObject, which the outer catch turns into null for the whole
                        // lookup.
                        JSONObject jsonObject = new JSONObject(jsonElement.getAsJsonObject().toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String entry = iterator.next();
                            String value = jsonObject.optString(entry);
                            if (TextUtils.equals(key, entry)) {
                                return value;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class SingletonHolder {

        private static EmojiInfoReader instance = new EmojiInfoReader();
    }
}
