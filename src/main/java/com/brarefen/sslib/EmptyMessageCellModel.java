/*
 * Text item model rendered by SSListViewEmptyMessageCell, created neither clickable nor enabled,
 * so ListItemAdapter.isEnabled reports its row as disabled.
 */
package com.brarefen.sslib;

public class EmptyMessageCellModel extends SSTextItem {
    public EmptyMessageCellModel(){
        super();

        setClickable(false);
        setEnabled(false);

    }

    @Override
    public Class getCellClass(){
        return SSListViewEmptyMessageCell.class;
    }

}
