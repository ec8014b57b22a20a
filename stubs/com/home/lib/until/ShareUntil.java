package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.home.lib.item.ItemAdm;

/**
 * Stand-in for the maker's ad library (com.home.lib), which is not served: reads the ad settings
 * stored in this app's SharedPreferences. Nothing here supplies them; the values stay encoded.
 */
public class ShareUntil {
    private static final String PREFS = "com.home.lib";
    private static final String BANNER = "bn";
    private static final String FULL = "fu";

    private SharedPreferences preferences;

    public ShareUntil(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored item, or null when no banner unit is stored.
     */
    public ItemAdm getItem() {
        if (!preferences.contains(BANNER)) {
            return null;
        }
        ItemAdm item = new ItemAdm();
        item.bn = preferences.getString(BANNER, "");
        item.fu = preferences.getString(FULL, "");
        return item;
    }
}
