/*
 * A list user cell that adds nothing to MAUserCell and passes its context and listener straight
 * through.
 */
package com.brarefen.malib.lists;

import android.content.Context;

import com.brarefen.malib.users.MAUserCell;

public class MAListUserCell extends MAUserCell {
	public MAListUserCell(Context context, MAUserCell.CellListener listener) {
		super(context, listener);
	}
}
