/*
 * Carries a template request made of an action name, a type and a raw JSON item array, and turns
 * the items into typed objects on demand with Gson. The action checks ignore case, so "ADD" and
 * "add" both count as add, and a null action matches none of them.
 */
package com.talnodex.plugin.template.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnodex.plugin.bridge.model.BaseParam;

import java.util.ArrayList;
import java.util.List;

public class TemplateActionRequest extends BaseParam {
    public static final String ACTION_LIST = "list",
            ACTION_ADD = "add", ACTION_DELETE = "delete", ACTION_UPDATE = "update";
    public String action, type;

    private JsonElement items;
    private List convertList;

    public void setItems(JsonElement items) {
        this.items = items;
    }

    /**
     * Returns null when no items were set; otherwise items must be a JSON array, or getAsJsonArray
     * throws, and each element is parsed on its own into cls, so a two-element array gives a
     * two-element list in the same order.
     */
    public <T> List<T> parseItems(Class<T> cls) {
        List<T> convertList;
        if (items == null) {
            convertList = null;
        } else {
            Gson gson = new Gson();
            convertList = new ArrayList();
            JsonArray jsonArray = items.getAsJsonArray();
            for (JsonElement element : jsonArray) {
                convertList.add(gson.fromJson(element, cls));
            }
        }
        return convertList;
    }

    private boolean matchesAction(String action2) {
        return action != null && action.equalsIgnoreCase(action2);
    }

    public boolean isList() {
        return matchesAction(ACTION_LIST);
    }

    public boolean isAdd() {
        return matchesAction(ACTION_ADD);
    }

    public boolean isUpdate() {
        return matchesAction(ACTION_UPDATE);
    }

    public boolean isDelete() {
        return matchesAction(ACTION_DELETE);
    }

    @Override
    public boolean isValid() {
        // Valid with a non-empty action and type and any items at all; the action is not checked
        // against the four constants.
        return !TextUtils.isEmpty(action) && !TextUtils.isEmpty(type) && items != null;
    }
}
