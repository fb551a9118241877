/*
 * A process-wide registry of ParamSet objects keyed by id, created lazily as a singleton. It also
 * stores each set's JSON in SettingsStore under a key derived from the id. ParamSet reads that
 * copy on startup and writes it after every successful parse.
 */
package com.brarefen.sslib;

import java.util.HashMap;

public class ParamSetManager {

    private static ParamSetManager instance;
    private HashMap<String, ParamSet> paramSets;
    public static String PARAM_SETS_PREF_KEY = "SSParamSetManager.SSParamSetPrefKeyParamSets";

    public ParamSetManager() {
        paramSets = new HashMap<>();
    }

    public static ParamSetManager getInstance() {
        if (instance == null) {
            instance = new ParamSetManager();
        }

        return instance;
    }

    public static String getDefaultId() {
        return "default";
    }

    public static ParamSet getDefault() {
        return ParamSetManager.getInstance().get(ParamSetManager.getDefaultId());
    }

    // デフォルトIDを使って読み込む
    public ParamSet load(String url, int resourceId, boolean onlyLoadResId) {
        return this.create(getDefaultId(), url, resourceId, onlyLoadResId);
    }

    public ParamSet create(String id, String url, int resourceId, boolean onlyLoadResId) {
        ParamSet paramSet = new ParamSet(id, url, resourceId, onlyLoadResId);
        // An existing set with the same id is replaced.
        paramSets.put(id, paramSet); // idを対応
        return paramSet;
    }

    protected String prefKey(String id) {
        // An empty id shares storage with "default"; for example, "news" becomes
        // "SSParamSetManager.SSParamSetPrefKeyParamSets.news".
        id = id.length() == 0 ? "default" : id;
        return String.format("%s.%s", PARAM_SETS_PREF_KEY, id);
    }

    // paramSetを保存する
    public void save(String id, ParamSet paramSet) {
        if (paramSet == null || id == null) return;
        String key = prefKey(id);

        SettingsStore.getInstance().putString(key, paramSet.toJsonString());
    }

    // ローカルキャッシュから読み込む
    public String loadJson(String id) {
        String key = prefKey(id);
        String jsonString = SettingsStore.getInstance().getString(key);
        // An empty stored string counts as no cache, so ParamSet falls back to its resource.
        if (jsonString == null || jsonString.length() == 0) return null;
        return jsonString;
    }

    public ParamSet get(String id) {
        return paramSets.get(id);
    }

    public void refreshDefault() {
        // Does nothing until load or create has registered the default id.
        if (getDefault() == null) return;
        getDefault().refreshIfStale();
    }
}
