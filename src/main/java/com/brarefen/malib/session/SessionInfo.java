/*
 * Carries session identifiers (id, uid, device identifier, language and time zone) and converts
 * them to and from a TypedMap under snake_case keys that match in both directions, so
 * fromParams(toParams()) restores the same values.
 */
package com.brarefen.malib.session;

import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

public class SessionInfo {
    public String id;
    public String uid;
    public String deviceIdentifier;
    public String lang;
    public String timezone;

    /**
     * A null map leaves every field null instead of failing.
     */
    public SessionInfo(TypedMap params) {
        if (params != null) {
            fromParams(params);
        }
    }

    public TypedMap toParams() {
        ParamMap params = new ParamMap();
        params.putString("id", id);
        params.putString("uid", uid);
        params.putString("device_identifier", deviceIdentifier);
        params.putString("lang", lang);
        params.putString("timezone", timezone);
        return params;
    }

    protected void fromParams(TypedMap params) {
        id = params.getStringOrNull("id");
        uid = params.getStringOrNull("uid");
        deviceIdentifier = params.getStringOrNull("device_identifier");
        lang = params.getStringOrNull("lang");
        timezone = params.getStringOrNull("timezone");
    }
}
