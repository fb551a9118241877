/*
 * Describes one search home entry: a key used for dispatch, a display title, and an icon resource.
 * As an AsyncDrawableList, it reports exactly one image and builds the request for it from
 * iconResId. That image reaches MASearchHomeCell as slot 0.
 */
package com.brarefen.malib.search;

import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ImageAdContent;

public class SearchOption extends AsyncDrawableList {
    //******************************************************************************************************************
    //region Global variables
    //******************************************************************************************************************

    public int iconResId;
    public String key;
    public String title;

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************

    //******************************************************************************************************************
    //region Loading
    //******************************************************************************************************************

    @Override
    public int getCount() {
        // A single image, so index 0 is the only slot requested and the only one the cell handles.
        return 1;
    }

    @Override
    public ImageAdContent createRequest(int index) {
        // The index is ignored; every request is built from iconResId.
        return new ImageAdContent(iconResId);
    }

    //******************************************************************************************************************
    //endregion
    //******************************************************************************************************************
}
