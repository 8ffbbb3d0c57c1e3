package com.dorrobex.googlesignin;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.api.Scope;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;

/**
 * Helpers shared by the sign-in modules: placing a view on the module's page and answering the
 * script.
 */
public class Utill {
    /**
     * Views are inserted into this module's current window.
     */
    private final UZModule module;

    public Utill(UZModule module) {
        this.module = module;
    }

    /**
     * Puts the view on the page at the call's rect {x, y, w, h}; a missing size wraps the view.
     */
    public void insertView(View view, UZModuleContext moduleContext) {
        // The rect is optional; without it the view wraps its content at 0, 0.
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect == null) {
            rect = new JSONObject();
        }
        // Each key falls back on its own: {"x":10,"y":20,"w":200,"h":48} gives margins 10 and 20
        // and a 200 by 48 view, while a rect without w or h wraps that side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                rect.optInt("w", RelativeLayout.LayoutParams.WRAP_CONTENT),
                rect.optInt("h", RelativeLayout.LayoutParams.WRAP_CONTENT));
        params.leftMargin = rect.optInt("x");
        params.topMargin = rect.optInt("y");
        module.insertViewToCurWindow(view, params);
    }

    /**
     * Answers success when status is true, else error; delete ends the callback.
     */
    public void UzResponse(UZModuleContext moduleContext, JSONObject ret, JSONObject err, boolean status, boolean delete) {
        if (status) {
            // delete is passed through, so the caller decides whether this reply ends the
            // callback.
            moduleContext.success(ret, delete);
        } else {
            moduleContext.error(ret, err, delete);
        }
    }

    /**
     * True when the URI holds an address.
     */
    public boolean hasAddress(Uri uri) {
        // A URI whose text is empty counts as no address.
        return uri != null && !TextUtils.isEmpty(uri.toString());
    }

    /**
     * The scopes' URIs as a JSON array, for the script.
     */
    public JSONArray scopesToJSONArray(Set<Scope> scopes) {
        JSONArray array = new JSONArray();
        for (Scope scope : scopes) {
            // Each scope in its string form, in the set's iteration order.
            array.put(scope.toString());
        }
        return array;
    }
}
