/*
 * Adapter that turns its posts into list cells, one PostCellItem per post, in list order.
 */
package com.brarefen.malib.posts;

import android.content.Context;

import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;

import java.util.ArrayList;

/**
 * Defines what posts are in a list.
 */
public class PostList extends ListItemAdapter {

    public ArrayList<Post> posts = new ArrayList<Post>();

    public PostList(Context context, CellEventListener delegate) {
        super(context, delegate);
    }

    /**
     * Starts the list with the single given post.
     */
    public PostList(Context context, Post post, CellEventListener delegate) {
        super(context, delegate);

        posts.add( post );
    }


    @Override
    protected void onItemsPrepared( ArrayList<SSListViewCellItem> items ) {

        for( Post post : posts ) {
            items.add( new PostCellItem( post ) );
        }
    }
}
