/*
 * Applies a ParamSet in two ways: it forwards the set's adParams array to AdSpotView, and it keeps
 * the set's ssar entry, with its t and m values localized, as the config map that getConfig
 * returns. A null set is only logged.
 */
package com.brarefen.malib.session;

import com.brarefen.sslib.AdSpotView;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.ParamSet;
import com.brarefen.sslib.ParamSetManager;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TypedMap;

public class ConfigLoader {
    private static ConfigLoader instance;

    TypedMap config;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public String translate(String key) {
        return ParamSetManager.getDefault().getLocalizedString(key);
    }

    public void load(ParamSet paramSet) {
        if (paramSet != null) {
            reset();
            applyAdParams(paramSet);
            applySsarParams(paramSet);
        }
        else {
            SSLog.error(getClass(), "paramSet is null.");
        }
    }

    public TypedMap getConfig() {
        return config;
    }

    protected void applyAdParams(ParamSet paramSet) {
        // parse ad params
        if (paramSet.hasParam("adParams")) {
            AdSpotView.setAdParams(paramSet.getArray("adParams"));
        }
    }

    /**
     * Has no body, so a load without an ssar parameter leaves the config from an earlier load in
     * place.
     */
    public void reset() {

    }

    protected void applySsarParams(ParamSet paramSet) {
        if (paramSet.hasParam("ssar")) {
            ParamMap ssar = new ParamMap(paramSet.getArray("ssar"));
            // t and m are replaced by their localized strings through the default ParamSetManager.
            // What translate returns for a missing (null) key depends on that manager.
            ssar.putString("t", translate(ssar.getStringOrNull("t")));
            ssar.putString("m", translate(ssar.getStringOrNull("m")));
            config = ssar;
        }
    }

}
