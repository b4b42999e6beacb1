package com.talnodex.util.json;

import org.json.JSONObject;

public class JsonObject2 extends JsonObjectWrapper {

    public JsonObject2(String text) throws JsonException {
        super(text);
    }

    JsonObject2(JSONObject json) {
        super(json);
    }
}
