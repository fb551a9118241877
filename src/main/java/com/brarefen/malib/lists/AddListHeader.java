/*
 * A header row for the lists screen that puts the add-list icon and add-list button text on the
 * label the superclass constructor builds.
 */
package com.brarefen.malib.lists;

import android.content.Context;

import com.brarefen.malib.AppResources.DrawableResources;
import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.sslib.PaddedLabelContainer;

public class AddListHeader extends PaddedLabelContainer {
    public AddListHeader(Context context)
    {
        super(context);

        label.icon.setImageResource(DrawableResources.icon_list_add);
        label.label.setText(StringResources.lists_add_list_button);
    }
}
