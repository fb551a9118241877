/*
 * Distinct type for ad content; adds no members to AsyncDrawableList.
 */
package com.brarefen.malib.posts;

import com.brarefen.sslib.AsyncDrawableList;

public class PostAdInfo extends AsyncDrawableList {

}
