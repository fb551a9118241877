/*
 * Text cell whose label uses the appearance's button text color; MAEditTabSettingsFragment treats
 * a touch on one as a request to remove its keyword.
 */
package com.brarefen.malib.settings;

import android.content.Context;

import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.SSListViewTextCell;

public class MAEditTabCell extends SSListViewTextCell {


    public MAEditTabCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
        textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
    }

}
