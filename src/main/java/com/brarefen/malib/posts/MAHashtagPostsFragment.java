/*
 * Adds a follow toggle to a hashtag feed by keeping a hashtag column in the saved tab list.
 * onActivityCreated attaches the header and sets its starting state from the preferences. Each
 * click calls toggleFollow, which removes the matching column or appends a new one, saves the list
 * and flips the button.
 */
package com.brarefen.malib.posts;

import android.os.Bundle;
import android.view.View;

import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;

import java.util.ArrayList;

// hashtag follow button at the top of the posts list.
public class MAHashtagPostsFragment extends MAPostsFragment {

    /**
     * Stays null until onActivityCreated runs, so toggleFollow must not be called before then.
     */
    HashtagFollowButton followHeader;

    public void toggleFollow(String hashtag) {
        TimelineColumn item = new TimelineColumn();
        item.setHashtagColumn(hashtag);
        boolean removing = false;

        ArrayList<TimelineColumn> items = AppPreferences.getInstance().getTabItems();
        // toggle the state of the item and save the new list
        for (TimelineColumn col : items) {
            // A column matches only if it is a hashtag column and its tag equals the given string
            // exactly, case included.
            if (col.isHashtag() && col.getHashtag().equals(hashtag)) {
                items.remove(col);
                removing = true;
                // The break comes right after the removal, so the loop never asks the iterator of
                // the changed list for another element, which can throw
                // ConcurrentModificationException. It also means only the first match is removed.
                break;
            }
        }

        if (removing) {
            AppPreferences.getInstance().setTabItems(items);
            followHeader.setFollowing(false);
        }
        else {
            items.add(item);
            AppPreferences.getInstance().setTabItems(items);
            followHeader.setFollowing(true);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        followHeader = new HashtagFollowButton(getActivity(), getHashtag());
        getListView().addHeaderView(followHeader);
        followHeader.setFollowing(AppPreferences.getInstance().hasHashtag(getHashtag()));

        followHeader.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(getHashtag());
            }
        });
    }

}
