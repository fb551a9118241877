/*
 * Groups parsed Hashtag objects so that one list item can carry them all; the list is stored by
 * reference.
 */
package com.brarefen.malib.hashtags;

import com.brarefen.sslib.AsyncDrawableList;

import java.util.ArrayList;

public class HashtagList extends AsyncDrawableList {

    ArrayList<Hashtag> hashtags;

    public HashtagList(ArrayList<Hashtag> objects) {
        hashtags = objects;
    }

}
