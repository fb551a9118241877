package com.brarefen.sslib;

/**
 * Name under which callers reach the ViewUtils helpers, such as dpToPx and castIfInstance.
 */
public class AppUtils extends ViewUtils {
}
