package com.brarefen.sslib;

/**
 * Name under which callers reach the shared Appearance: getInstance() returns the current
 * Appearance, and MAX_CELL_WIDTH_KEY and getInt are the ones it defines.
 */
public class ThemeManager extends Appearance {
}
