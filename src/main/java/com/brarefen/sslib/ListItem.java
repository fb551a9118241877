package com.brarefen.sslib;

/**
 * Plain list row model; the same as SSListViewCellItem.
 */
public class ListItem extends SSListViewCellItem {
}
