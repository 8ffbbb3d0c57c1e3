package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the engine's call context: the script's JSON parameters and its callback. A reply
 * sent with delete set ends the callback; later replies are dropped.
 */
public class UZModuleContext {

    public interface Callback {
        void onReply(JSONObject ret, JSONObject err);
    }

    protected final JSONObject params;

    private final Callback callback;

    private boolean deleted;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean delete) {
        reply(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        reply(ret, err, delete);
    }

    private void reply(JSONObject ret, JSONObject err, boolean delete) {
        if (deleted) {
            return;
        }
        deleted = delete;
        if (callback != null) {
            callback.onReply(ret, err);
        }
    }
}
