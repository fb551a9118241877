/*
 * Styles the text cell as a fixed 40dp search suggestion row, with 17sp text in the secondary text
 * color indented 16dp. Its CELL_HEIGHT and CELL_TEXT_SIZE fields hide the superclass fields of the
 * same names rather than overriding them, so superclass code keeps reading its own values.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.TypedValue;
import android.widget.AbsListView;

public class SSSearchSuggestCell extends SSListViewTextCell {
    public final int CELL_HEIGHT = 40;
    public final int CELL_TEXT_SIZE = 17;

    public SSSearchSuggestCell(Context context) {
        this(context, null);
    }

    public SSSearchSuggestCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);
        // Uses this class's 40, because the field hidden in this class is the one referenced here.
        float height = ViewUtils.dpToPx(CELL_HEIGHT);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)height);
        setLayoutParams(params);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
        textView.setTextColor(ARGBColor.resolveColor(ResourceIds.ColorResources.sslib_secondary_text_color));
        textView.setLines(1);
        textView.setPadding(ViewUtils.dpToPx(16), 0, 0, 0);
    }
}
