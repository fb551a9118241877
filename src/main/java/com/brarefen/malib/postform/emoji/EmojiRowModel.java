/*
 * List item for one emoji row: it keeps the EmojiGroup and is drawn by MAEmojiCell, and it is
 * marked not enabled and not swipeable.
 */
package com.brarefen.malib.postform.emoji;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class EmojiRowModel extends SSPreloadableImageCellItem {
    public EmojiGroup group;

    public EmojiRowModel(EmojiGroup group) {
        super(group);
        this.group = group;
        setEnabled(false);
        setSwipeable(false);
    }

    @Override
    public Class getCellClass() {
        return MAEmojiCell.class;
    }
}
