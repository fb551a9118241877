/*
 * Key-value settings backed by the app's default SharedPreferences, with an in-memory map of
 * fallback values used only for keys never written. Writes go straight to preferences with
 * apply(). Lists and maps are stored as JSON strings, and dates as ISO strings. The singleton
 * registers itself with the preferences and forwards every change to its own listeners.
 */
package com.brarefen.sslib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static SettingsStore instance;
    private ArrayList<OnPreferenceChangeListener> listeners;
    private HashMap<String, Object> memoryCache;
    /**
     * Resolved when the store is constructed, so BaseApplication must already have its context.
     */
    private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance().getAppContext());

    // -----------------------------------------------------------------------

    public SettingsStore() {
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Memory defaults are never persisted; seeded here, the font scale reads "100" until a
        // real value is saved.
        memoryCache = new HashMap<>();
        listeners = new ArrayList<>();

        // let me put defaults
        putMemory("kSSPrefKeyFontSizeScale", "100");
    }

    /**
     * Replaces the shared instance; getInstance only builds one when none is set.
     */
    public static void setInstance(SettingsStore store) {
        instance = store;
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public void addListener(OnPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    public void putJson(String key, JsonValue value) {
        try {
            String jsonString = value.toString();

            if (jsonString != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, jsonString);
                editor.apply();
            }
        } catch (Exception ex) {
            SSLog.error(this.getClass(), String.format("setJson faild. key:%s", key));
        }
    }

    /**
     * Lives only in memory; the getters use it as the fallback for a missing key.
     */
    public void putMemory(String key, Object value) {
        memoryCache.put(key, value);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putDate(String key, Date value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, DateUtils.formatIsoDate(value));
        editor.apply();
    }

    public void putList(String key, List list) {
        JsonValue json = new JsonValue(list);
        putJson(key, json);
    }

    public void putMap(String key, Map valueMap) {
        try {
            String jsonString = JsonValue.toJson(valueMap);
            if (jsonString != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, jsonString);
                editor.apply();
            }
        } catch (Exception ex) {
            SSLog.error(this.getClass(), String.format("setJson faild. key:%s", key));
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public Object getMemoryOrDefault(String key, Object defaultValue) {
        if (!memoryCache.containsKey(key)) return defaultValue;
        return memoryCache.get(key);
    }

    public void removeListener(OnPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    public String getString(String key) {
        // The memory default must be a String here because it is cast; with none, a missing key
        // reads as an empty string.
        return prefs.getString(key, (String) getMemoryOrDefault(key, ""));
    }

    public boolean getBoolean(String key) {
        // A missing key falls back to the memory default, and to false when none is stored or it
        // holds null.
        Boolean b = (Boolean) getMemoryOrDefault(key, false);
        return prefs.getBoolean(key, b != null ? b : false);
    }

    public Date getDate(String key) {
        // Falls back from preferences to the memory default and then to the epoch; any value that
        // fails to parse is logged and read as the epoch.
        String date = (String) getMemoryOrDefault(key, DateUtils.formatIsoDate(DateUtils.epoch()));
        date = prefs.getString(key, date);

        try {
            return DateUtils.parseIsoDate(date);
        } catch (Exception ex) {
            SSLog.error(this.getClass(), String.format("ParseException key:%s value:%s", key, date));
            return DateUtils.epoch();
        }
    }

    public float getFontSizeScale() {
        // Stored as a percentage string: "100" gives 1.0 and "150" gives 1.5.
        return Float.parseFloat(getString("kSSPrefKeyFontSizeScale")) * 0.01f;
    }

    public List getList(String key) {
        ArrayList list = new ArrayList();
        // Copies each element by index from the stored JSON; a missing key starts from getJson's
        // "{}" default.
        JsonValue json = getJson(key);
        for (int i = 0; i < json.size(); i++) {
            Object value = json.getValue(i);
            list.add(value);
        }
        return list;
    }

    public JsonValue getJson(String key) {
        String defaultValue = (String) getMemoryOrDefault(key, "{}");
        String jsonString = prefs.getString(key, defaultValue == null ? "{}" : defaultValue);
        return new JsonValue(jsonString);
    }

    // -----------------------------------------------------------------------

    public interface OnPreferenceChangeListener {
        public void onPreferenceChanged(SettingsStore store, String key);
    }

    // -----------------------------------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Listeners run in registration order, and one added twice is called twice.
        for (OnPreferenceChangeListener listener : this.listeners) {
            listener.onPreferenceChanged(this, key);
        }
    }
}
