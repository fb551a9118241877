/*
 * Wraps the emoji list for one displayed row, keeping the given list itself rather than a copy.
 */
package com.brarefen.malib.postform.emoji;

import com.brarefen.sslib.AsyncDrawableList;

import java.util.ArrayList;

public class EmojiGroup extends AsyncDrawableList {

    public ArrayList<Emoji> emojis;

    public EmojiGroup(ArrayList<Emoji> emojis) {
        this.emojis = emojis;
    }

}
