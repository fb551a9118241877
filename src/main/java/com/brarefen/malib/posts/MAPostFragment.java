/*
 * Shows one post with its conversation as three stacked lists: ancestors, the post itself, then
 * descendants. onIntentReceived parses the post from a JSON string extra, and createListAdapter
 * builds the three PostList adapters around it. loadData first reloads the post with loadAll, then
 * fetches its context and fills the ancestor and descendant lists. The listener hears about
 * completion only after both steps, or as soon as either one fails.
 */
package com.brarefen.malib.posts;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSCompositeAdapter;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class MAPostFragment extends MABaseActivity {

    /**
     * Signals the end of loadThread: null on success, otherwise the failure.
     */
    public interface ThreadCallback {
        void onError(Throwable error);
    }

    public static void putPostExtra(Intent intent, Post post) {
        if (post != null) {
            // "postData" is the key onIntentReceived reads back.
            intent.putExtra("postData", post.toJsonString());
        }
    }

    private Post mainPost;

    private PostList ancestorsAdapter;
    private PostList descendantsAdapter;
    /**
     * All three are created in createListAdapter, so loadData and loadThread need it to have run
     * first.
     */
    private PostList focusAdapter;

    private RemoteAdContent request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPullToRefreshEnabled(true);
    }

    protected void loadPostsInto (JsonValue result, PostList adapter) {
        ArrayList<Post> statuses = new ArrayList<Post>();
        for (int index = 0; index < result.size(); index++) {
            JsonValue statusData = result.getItem(index);

            Post status = new Post(statusData.toJsonObject(), null);
            if (status != null) {
                statuses.add(status);
            }
        }

        // The adapter is cleared and its posts replaced with the parsed list. An empty JSON array
        // therefore leaves it with no posts.
        adapter.clear();
        adapter.posts = statuses;
    }

    @Override
    protected void loadData(final ListItemAdapter.LoadResultListener listener) {
        mainPost.loadAll(new Post.PostCallback() {
            @Override
            public void onResult(RemoteAdContent request, Post post, Throwable error) {
                // On failure here the thread request is never made and the focus list is left as
                // it was.
                if (error != null) {
                    listener.onComplete(null, error);
                    return;
                }

                ArrayList<Post> posts = new ArrayList<Post>();
                posts.add(post);
                focusAdapter.posts = posts;
                // The listener receives a null error when the thread loads and the real error when
                // it fails.
                loadThread(post.id, new ThreadCallback() {
                    @Override
                    public void onError(Throwable error) {
                        listener.onComplete(null, error);
                    }
                });
            }

        });
    }

    public boolean loadThread(final String status_id, final ThreadCallback callback) {

        request = new RemoteAdContent(ApiClient.contextRequest(status_id));

        request.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent content, Object tag, Throwable error) {
                if (error == null) {
                    RemoteAdContent request = (RemoteAdContent) content;
                    JsonValue result = request.getResponse();

                    // A response that is not a JSON object leaves both lists as they were, yet
                    // success is still reported below.
                    if (result != null && result.isContainer() && result.isObject()) {
                        JsonValue ancestors = result.getObject("ancestors");
                        JsonValue descendants = result.getObject("descendants");

                        loadPostsInto(ancestors, ancestorsAdapter);
                        // Example for the hidden flag set below: 2 ancestors and 0 descendants
                        // make it true; 0 and 0 make it false, replacing the true set in
                        // onIntentReceived.
                        loadPostsInto(descendants, descendantsAdapter);

                        // hide main status if replying to or has replies
                        mainPost.hidden = (ancestors.size() > 0 || descendants.size() > 0);
                    }

                    callback.onError(null);
                }
                else {
                    callback.onError(error);
                }
            }
        });

        return true;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        String base64Status = intent.getStringExtra("postData");

        // The string is the one putPostExtra wrote. If it does not parse into a container,
        // mainPost is left unset.
        JsonValue statusData = new JsonValue(base64Status);
        if (statusData != null && statusData.isContainer()) {
            mainPost = new Post(statusData.toJsonObject(), null);
            mainPost.hidden = true;
        }
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        ancestorsAdapter = new PostList(getContext(), this);
        descendantsAdapter = new PostList(getContext(), this);
        // The focus list is built around mainPost, so onIntentReceived must have set it before
        // this runs.
        focusAdapter = new PostList(getContext(), this.mainPost, this);

        SSCompositeAdapter adapter =
                new SSCompositeAdapter(getContext(), this);
        // The order the children are added sets the display order: ancestors above the post,
        // replies below it.
        adapter.addChild(ancestorsAdapter);
        adapter.addChild(focusAdapter);
        adapter.addChild(descendantsAdapter);

        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyActivity(TextUtil.resourceString(AppResources.StringResources.post_post_title));
    }
}
