/*
 * A cell event listener that can also be told to select a tab by index.
 */
package com.brarefen.sslib;

public interface TabSelector extends CellEventListener  {
	void selectTab(int tabIndex);
}
