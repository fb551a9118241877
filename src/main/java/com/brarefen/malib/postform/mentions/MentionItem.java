/*
 * Holds one saved mention string, drawn in lists by MAMentionCell.
 */
package com.brarefen.malib.postform.mentions;

import com.brarefen.sslib.SSTextItem;

public class MentionItem extends SSTextItem {

    public String mention;

    @Override
    public Class getCellClass() {
        return MAMentionCell.class;
    }
}
