/*
 * Holds one custom emoji's id, shortcode, static image URL and image URL. The constructor fills
 * the fields through handleObject, and createObject writes them back under the same four keys.
 */
package com.brarefen.malib.postform.emoji;

import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

public class Emoji extends AsyncDrawableList {

    public String id;
    public String shortcode;
    public String staticUrl;
    public String url;

    public Emoji(TypedMap map) {
        handleObject(map);
    }

    @Override
    public TypedMap createObject() {
        ParamMap emojiObject = new ParamMap();

        emojiObject.putString("id", id);
        emojiObject.putString("shortcode", shortcode);
        // The JSON-style key static_url is the same one handleObject reads, so an object written
        // here and read back keeps staticUrl.
        emojiObject.putString("static_url", staticUrl);
        emojiObject.putString("url", url);

        return emojiObject;
    }

    @Override
    public void handleObject(TypedMap map) {
        id = map.getStringOrNull("id");
        shortcode = map.getStringOrNull("shortcode");
        staticUrl = map.getStringOrNull("static_url");
        url = map.getStringOrNull("url");
    }

}
