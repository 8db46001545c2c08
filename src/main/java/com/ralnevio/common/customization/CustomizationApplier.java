/*
 * Rebuilds both containers from scratch on each apply. Each container is emptied and, if its array
 * exists, gets one vertical, horizontally centred column with a TextView or Button per item, in
 * array order. Only buttons get the tag and the shared handler, so the handler must tell them
 * apart by getTag.
 */
package com.ralnevio.common.customization;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lays out the calling app's customization (FaceSdk.getAppSettings().setJson) in a capture screen's
 * top and bottom containers. The JSON holds a "top" and a "bottom" array of items, each shown in a
 * column: {"text", "textColor", "textSize" (sp), "backgroundColor"}. An item with an integer "tag" is
 * a button: its click goes to the handler, which routes the tag (the screen's ButtonClickListener:
 * 1001 back, 1002 and 1003 the UI fragment's primary and secondary action).
 */
public final class CustomizationApplier {
    private CustomizationApplier() {
    }

    public static void apply(ConstraintLayout bottom, ConstraintLayout top, JSONObject json, View.OnClickListener handler) {
        fill(top, json.optJSONArray("top"), handler);
        fill(bottom, json.optJSONArray("bottom"), handler);
    }

    private static void fill(ConstraintLayout container, JSONArray items, View.OnClickListener handler) {
        // Emptied even when the array is missing, so JSON without "top" also clears the old top
        // views.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = container.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(column, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                // Entries that are not objects are skipped, and the rest are still shown.
                continue;
            }
            boolean button = item.has("tag");
            TextView view = button ? new Button(context) : new TextView(context);
            view.setText(item.optString("text"));
            if (item.has("textColor")) {
                // Color.parseColor takes forms like "#RRGGBB" and throws IllegalArgumentException
                // on an unknown string, which ends apply.
                view.setTextColor(Color.parseColor(item.optString("textColor")));
            }
            if (item.has("textSize")) {
                // The one-argument setTextSize reads the value as sp.
                view.setTextSize((float) item.optDouble("textSize"));
            }
            if (item.has("backgroundColor")) {
                view.setBackgroundColor(Color.parseColor(item.optString("backgroundColor")));
            }
            if (button) {
                // A tag that cannot be read as an integer becomes 0 through optInt.
                view.setTag(item.optInt("tag"));
                view.setOnClickListener(handler);
            }
            column.addView(view);
        }
    }
}
