/*
 * Wraps one InstanceData as a list row drawn by MAInstanceCell. The row is marked not enabled and
 * not swipeable, and it carries a selected flag that the cell reads.
 */
package com.brarefen.malib.instances;

import com.brarefen.sslib.SSPreloadableImageCellItem;

public class InstanceListItem extends SSPreloadableImageCellItem {
    
    public InstanceData instanceData;
    public boolean selected;

    public InstanceListItem(final InstanceData instanceData) {
        super(instanceData);
        this.instanceData = instanceData;
        setEnabled(false);
        setSwipeable(false);
    }

    @Override
    public Class getCellClass() {
        return MAInstanceCell.class;
    }

}
