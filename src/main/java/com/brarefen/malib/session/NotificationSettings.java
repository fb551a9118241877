/*
 * Holds four notification on/off flags and an untyped profile-icon object, and converts them to
 * and from a key/value map. The no-argument constructor starts from resetDefaults, while the map
 * constructor reads every field from the map and does not call it; toMap writes back the same keys
 * the map constructor reads.
 */
package com.brarefen.malib.session;

import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

public class NotificationSettings
{
    public boolean notifyFollow;
    public boolean notifyMention;
    public boolean notifyFavourite;
    public boolean notifyReblog;
    public Object profileIconData;

    public NotificationSettings()
    {
        this.resetDefaults();
    }

    public NotificationSettings(TypedMap json)
    {
        this.notifyFollow = json.getBooleanOrFalse("notify_follow");
        this.notifyMention = json.getBooleanOrFalse("notify_mention");
        this.notifyFavourite = json.getBooleanOrFalse("notify_favourite");
        this.notifyReblog = json.getBooleanOrFalse("notify_reblog");
        this.profileIconData = json.getObjectOrNull("profileIconData");
    }

    /**
     * Turns every notification on and clears the icon; only the no-argument constructor calls it
     * here.
     */
    protected void resetDefaults()
    {
        this.notifyFollow = true;
        this.notifyMention = true;
        this.notifyFavourite = true;
        this.notifyReblog = true;
        this.profileIconData = null;
    }

    public TypedMap toMap()
    {
        ParamMap map = new ParamMap();
        map.putBoolean("notify_follow", this.notifyFollow);
        map.putBoolean("notify_mention", this.notifyMention);
        map.putBoolean("notify_favourite", this.notifyFavourite);
        map.putBoolean("notify_reblog", this.notifyReblog);
        // Skipped when null, so the map then holds only the four boolean keys.
        if (this.profileIconData != null)
        {
            map.putObject("profileIconData", this.profileIconData);
        }
        return map;
    }
}
