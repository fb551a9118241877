/*
 * An AsyncDrawableList that also keeps icon URL strings, appended in call order by addName.
 */
package com.brarefen.malib.iconselector;

import com.brarefen.sslib.AsyncDrawableList;

import java.util.ArrayList;

public class IconNameList extends AsyncDrawableList {
	public ArrayList<String> names = new ArrayList<>();

	public void addName(String name) {
		names.add(name);
	}
}
