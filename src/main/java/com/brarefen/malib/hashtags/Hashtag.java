/*
 * Holds one tag's id, name and domain. handleObject() reads them from a map under the keys "id",
 * "name" and "domain", and createObject() writes them back under the same keys, so the two methods
 * round-trip.
 */
package com.brarefen.malib.hashtags;

import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

public class Hashtag extends AsyncDrawableList {

    public String tagId;
    public String tagName;
    public String tagDomain;

    public Hashtag(TypedMap map) {
        handleObject(map);
    }

    @Override
    public TypedMap createObject() {
        ParamMap map = new ParamMap();
        map.putString("id", tagId);
        map.putString("name", tagName);
        map.putString("domain", tagDomain);
        return map;
    }

    @Override
    public void handleObject(TypedMap map) {
        tagId = map.getStringOrNull("id");
        tagName = map.getStringOrNull("name");
        tagDomain = map.getStringOrNull("domain");
    }
}
