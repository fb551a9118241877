/*
 * A header row for the list users screen that puts the follow icon and add-user button text on the
 * label the superclass constructor builds.
 */
package com.brarefen.malib.lists;

import android.content.Context;

import com.brarefen.malib.AppResources.DrawableResources;
import com.brarefen.malib.AppResources.StringResources;
import com.brarefen.sslib.PaddedLabelContainer;

public class AddUserHeader extends PaddedLabelContainer {
    public AddUserHeader(Context context)
    {
        super(context);

        label.icon.setImageResource(DrawableResources.icon_follow);
        label.label.setText(StringResources.list_users_add_user_button);
    }
}
