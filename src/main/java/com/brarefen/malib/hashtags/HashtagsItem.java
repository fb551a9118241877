/*
 * One list item that carries the whole HashtagList; it is neither clickable nor swipeable, and
 * taps are handled per tag by the buttons MAHashtagsCell creates.
 */
package com.brarefen.malib.hashtags;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class HashtagsItem extends SSPreloadableImageCellItem {

    HashtagList hashtagList;

    public HashtagsItem(HashtagList hashtags) {
        super(hashtags);
        hashtagList = hashtags;
        setEnabled(false);
        setSwipeable(false);
    }


    @Override
    public Class getCellClass() {
        return MAHashtagsCell.class;
    }


}
