/*
 * Holds one saved hashtag string, drawn in lists by MAHashTagCell.
 */
package com.brarefen.malib.postform.hashtags;

import com.brarefen.sslib.SSTextItem;

public class HashTagItem extends SSTextItem {

    public String tag;

    @Override
    public Class getCellClass() {
        return MAHashTagCell.class;
    }
}
