/*
 * Holds one parameter set parsed from JSON that has a "params" tree and a "languages" table, and
 * keeps it in step with a remote URL. The constructor fills it from the copy cached through
 * ParamSetManager or from a raw resource, then starts a remote fetch. Every successful parse from
 * the resource or the network is saved back to the cache, and a network success also sends a local
 * broadcast. Readers walk the params tree with dotted key paths, and string values pass through
 * the language table for the device language.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Date;
import java.util.Locale;

public class ParamSet {
    private JsonValue rootJson;
    private JsonValue paramsRoot;
    private JsonValue languageJson;
    private Date lastUpdated;
    private HttpRequest request;
    private String paramSetId;
    private String url;
    private int resId;

    public final String keyIdentifier = "identifier";
    public final String keyParams = "params";
    public final String keyLanguages = "languages";

    /**
     * With onlyLoadResId set, nothing is read from the cache or the network. Otherwise the cache
     * wins over the resource, and the fetch runs either way, finishing asynchronously after the
     * constructor returns.
     */
    public ParamSet(String id, String url, int resId, boolean onlyLoadResId) {
        this.paramSetId = id;
        this.url = url;
        this.resId = resId;

        // リモートからは取得せず、リソースのみから読み込む
        if (onlyLoadResId){
            loadFromResource();
        }
        else {
            // ---- ローカルキャッシュから読み込む
            if (!loadFromCache()) {
                // リソースから読み込む(パースして保存も行う)
                loadFromResource();
            }
            // 当て込むパラメータの更新
            fetchRemote();
        }
    }

    private void onLoadFinished(Throwable error) {
        if (error == null) broadcastUpdate();
    }

    // ローカルデータを読み込む
    private boolean loadFromCache() {
        String jsonText = ParamSetManager.getInstance().loadJson(paramSetId);
        if (jsonText == null) return false;

        return parseParamSet(jsonText);
    }

    // リソースファイルから読み込む
    private boolean loadFromResource() {
        String jsonText = TextUtil.readRawResource(resId);
        if (jsonText == null) return false;

        // Only a successful parse is saved, so a bad resource never overwrites the cache.
        if (parseParamSet(jsonText)) {
            ParamSetManager.getInstance().save(paramSetId, this);
            return true;

        } else {
            return false;
        }
    }

    // URLを叩いてとってくる
    // 成功した場合はレスポンスをパースして保存する
    private boolean fetchRemote() {
        // Stamped when the fetch starts, not when it ends, so refreshIfStale measures from the
        // last attempt whether it succeeded or failed.
        lastUpdated = new Date();

        request = new HttpRequest(url);
        request.setHeader("Accept", "application/json");

        request.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                // post-processing
                ParamSet.this.request = null;

                if (parseParamSet(response)) {
                    // 保存
                    ParamSetManager.getInstance().save(paramSetId, ParamSet.this);
                    onLoadFinished(null);
                } else {
                    onLoadFinished(new Exception("Failed to read param set from json."));
                }
            }

            @Override
            public void onError(HttpRequest request, Throwable error) {
                // post-processing
                SSLog.error(CachedListLoader.class, "Failed to load a remote param set. " + error.toString());
                ParamSet.this.request = null;

                onLoadFinished(error);
            }
        });

        // Always true; the real outcome arrives later through onLoadFinished.
        return true;
    }

    private void broadcastUpdate() {
        Intent intent = new Intent("SSParamSet.INTENT_PARAM_SET_UPDATED");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
    }

    public void refreshIfStale() {
        // Fetches when no fetch has started yet, or when the last one started more than
        // DateUtils.minutesToSeconds(1) seconds ago.
        if (lastUpdated == null ||
                DateUtils.secondsSince(lastUpdated) > DateUtils.minutesToSeconds(1)) {
            fetchRemote();
        }
    }

    public boolean hasParam(String keypath) {
        return getValue(keypath) != null;
    }

    // MEMO: ドット区切りの keypath による階層を上から下まで辿っていく
    public Object getValue(String keypath) {
        if (keypath == null) {
            return null;
        }

        if (paramsRoot == null) {
            return null;
        }

        // Example: "a.b.c" walks params to a, then to b, then returns c's value. A non-JsonValue
        // at a or b ends with null, and if c is itself a JsonValue the loop finishes and returns
        // that node.
        JsonValue jsonValue = paramsRoot;
        String[] keys = keypath.split("\\.");
        for (int i = 0; i < keys.length; i += 1) {
            String key = keys[i];

            if (!(jsonValue instanceof JsonValue)) {
                return null;
            }

            try {

                Object value = jsonValue.getNodeValue(key);

                if (value instanceof JsonValue) {
                    jsonValue = (JsonValue) value;
                    continue;
                } else if (i == keys.length - 1) {
                    return value;
                } else {
                    return null;
                }

            } catch (Exception ex) {
                SSLog.error(getClass(), ex.getLocalizedMessage());
            }
            return null;
        }

        return jsonValue;
    }

    public String toJsonString() {
        return rootJson.toString();
    }

    public String getString(String key) {
        Object value = getValue(key);
        // Non-string values, numbers included, give null; strings come back translated.
        if (value instanceof String) return getLocalizedString((String) value);
        return null;
    }

    public TypedMap getArray(String key) {
        Object value = getValue(key);
        if (value instanceof JsonValue) {
            return ((JsonValue) value).toJsonObject();
        }

        return null;
    }

    // 現在の言語に翻訳する
    public String getLocalizedString(String key) {
        // languageJsonはnullの場合がある

        String lang = Locale.getDefault().getLanguage();
        JsonValue json = null;

        if (lang != null && languageJson != null) {
            // Looks up the whole string as a key under the current language code, such as "ja". It
            // returns the string itself when the language, the table or the entry is missing.
            json = languageJson.getObject(lang);
        }

        if (json != null) {
            Object obj = json.getString(key);
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        }

        return key;
    }

    // json文字列をパースする
    public boolean parseParamSet(String jsonText) {
        // Parse errors are logged and reported as false; on success rootJson, paramsRoot and
        // languageJson all hold the new data.
        if (jsonText == null) {
            return false;
        }

        try {
            rootJson = new JsonValue(jsonText);
            if (rootJson == null) return false;

            paramsRoot = rootJson.getObject(keyParams);
            languageJson = rootJson.getObject(keyLanguages);

        } catch (Exception ex) {
            SSLog.error(this.getClass(), ex.getLocalizedMessage());
            return false;
        }

        return true;
    }
}
