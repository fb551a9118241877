/*
 * Loads pages of list cells into the adapter, either replacing its contents or appending a further
 * page. A load starts at loadWithListener or loadWithResultListener and then reaches fetchData,
 * which hands a LoadTask to runTask. When that task completes, a ready result goes straight to
 * loadInBackground; otherwise a copy of request is sent and the response body is forwarded there.
 * loadInBackground builds the items through populateItems, dispatchPage, onItemsAdded and then
 * fetchPage, and only after that changes the adapter and reports through finishWithError or
 * finishLoad. activeRequest and task together mark an unfinished load, and markPendingReload
 * cancels whichever one is present.
 */
package com.brarefen.sslib;

import android.content.Context;

import java.util.ArrayList;

public class CachedListLoader extends ListItemAdapter {

    public HttpRequest request;
    /**
     * Copied onto each outgoing request just before it is sent, so a change takes effect from the
     * next load on.
     */
    public HttpRequest.CachePolicy cachePolicy;
    /**
     * Filled from the last successful response's getNextPageUrl. The listener path uses it as the
     * URL of the following request, and canLoadMore reports whether it is set.
     */
    public String nextPageToken;
    public String pageToken;

    /**
     * Non-null only between send and its callback, and cleared in both the success and the error
     * callback.
     */
    private HttpRequest activeRequest;
    /**
     * Set when loadInBackground starts and cleared in each of the task's outcomes; on success it
     * is cleared only after the adapter has been updated.
     */
    private BackgroundTask<Object> task;

    public CachedListLoader(Context context, CellEventListener eventListener, HttpRequest request) {
        super(context, eventListener);
        this.request = request;
        this.cachePolicy = HttpRequest.CachePolicy.UseProtocolCachePolicy;
    }

    /**
     * The result listener path replaces the adapter's items with the new page, while the listener
     * path appends them. token is handed unchanged to dispatchPage.
     */
    private void loadInBackground(
            final LoadResultListener resultListener,
            final LoadListener listener,
            String token
    ) {
        final ArrayList<SSListViewCellItem> items = new ArrayList<>();

        task = new BackgroundTask<>();
        task.execute(new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                fetchPage(items, new ResultCallback() {
                    @Override
                    public void onResult(ArrayList<SSListViewCellItem> items, Throwable error) {
                        // Adapter changes are bracketed by startLoad and notifyLoaded, and task is
                        // cleared before the caller is notified.
                        startLoad();
                        if (resultListener != null) {
                            // A result listener load replaces the list: the previous items are
                            // removed before the new page is added.
                            clear();
                            addAll(items);
                        } else {
                            // A listener load inserts at position getCount(), after the last
                            // existing item.
                            insertItems(items, getCount());
                        }
                        notifyLoaded();
                        task = null;

                        if (resultListener != null) {
                            finishWithError(null, resultListener);
                        } else {
                            finishLoad(null, null, listener);
                        }
                    }
                });
            }

            @Override
            public Object compute() {
                // Subclass hooks run in this order: populateItems fills the list, dispatchPage
                // passes it with the token to onPageLoaded, and then onItemsAdded sees the
                // finished list.
                populateItems(items);
                dispatchPage(token, items);
                onItemsAdded(items);
                return null;
            }

            @Override
            public void onFailure(Throwable error) {
                task = null;

                if (resultListener != null) {
                    finishWithError(error, resultListener);
                } else {
                    finishLoad(null, error, listener);
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled build flags a pending reload and still completes the caller with a
                // null error.
                setPendingReload(true);
                task = null;

                if (resultListener != null) {
                    finishWithError(null, resultListener);
                } else {
                    finishLoad(null, null, listener);
                }
            }
        });
    }

    @Override
    public void runTask(LoadTask task) {
        task.onComplete(null, null);
    }

    public interface ResultCallback {
        void onResult(ArrayList<SSListViewCellItem> items, Throwable error);
    }

    protected void onPageLoaded(String token, ArrayList<SSListViewCellItem> items) {

    }

    /**
     * By default the items are passed straight back with no error. An override may call callback
     * later, and the adapter is not touched until it does.
     */
    protected void fetchPage(ArrayList<SSListViewCellItem> items, ResultCallback callback) {
        callback.onResult(items, null);
    }

    @Override
    public boolean loadWithListener(LoadListener listener) {
        beginLoad();
        return fetchData(null, listener);
    }

    @Override
    public boolean loadWithResultListener(LoadResultListener resultListener) {
        beginLoad();
        return fetchData(resultListener, null);
    }

    protected boolean fetchData(
            final LoadResultListener resultListener,
            final LoadListener listener
    ) {

        runTask(new LoadTask() {
            @Override
            public void onComplete(Object result, Throwable error) {
                // A non-null result is cast to String and used as the token, so it must be a
                // String.
                if (result != null) {
                    loadInBackground(resultListener, listener, (String) result);
                } else {
                    try {
                        final String nextPageIdentifier = pageToken;

                        // Only the listener (append) path points the request at nextPageToken; the
                        // result listener path keeps the URL copied from request.
                        if (listener != null) {
                            activeRequest = new HttpRequest(request);
                            activeRequest.url = nextPageToken;
                        }

                        if (request != null) {
                            // Reuses the request already built for the listener path instead of
                            // replacing it.
                            if (activeRequest == null) {
                                activeRequest = new HttpRequest(request);
                            }
                            activeRequest.cachePolicy = cachePolicy;
                            activeRequest.send(new HttpRequest.RequestListener() {
                                @Override
                                public void onSuccess(HttpRequest request, String data) {
                                    // Recorded before the items are built, so canLoadMore reflects
                                    // this response by the time the caller is notified. The
                                    // response body is what goes on as the token argument.
                                    nextPageToken = request.getNextPageUrl();
                                    loadInBackground(resultListener, listener, data);
                                    // loadInBackground has already assigned task by this point, so
                                    // isLoading stays true while the load moves from the request
                                    // to the background build.
                                    activeRequest = null;
                                }

                                @Override
                                public void onError(HttpRequest request, Throwable error) {
                                    // A null error is treated as cancellation: nothing is logged,
                                    // a pending reload is flagged, and the caller is completed
                                    // with a null error.
                                    if (error != null) {
                                        String errorMessage = error.toString();
                                        SSLog.error(CachedListLoader.class, "Failed " + errorMessage);
                                    } else {
                                        // Canceled
                                        setPendingReload(true);
                                    }
                                    activeRequest = null;

                                    if (resultListener != null) {
                                        finishWithError(error, resultListener);
                                    } else {
                                        finishLoad(null, error, listener);
                                    }
                                }
                            });
                        } else {
                            // With no request there is nothing to fetch, so the items come only
                            // from the subclass hooks, with a null token.
                            loadInBackground(resultListener, listener, null);
                        }
                    } catch (Exception e) {
                        if (resultListener != null) {
                            finishWithError(e, resultListener);
                        } else {
                            finishLoad(null, e, listener);
                        }
                    }
                }
            }
        });

        return true;
    }

    @Override
    protected void populateItems(ArrayList<SSListViewCellItem> items) {

    }

    protected void dispatchPage(String pageIdentifier, ArrayList<SSListViewCellItem> items) {
        onPageLoaded(pageIdentifier, items);
    }

    @Override
    protected void onItemsAdded(ArrayList<SSListViewCellItem> items) {

    }

    @Override
    public boolean isLoading() {
        // True while either phase of a load, the request or the background build, is outstanding.
        return activeRequest != null || task != null;
    }

    @Override
    public void markPendingReload() {
        super.markPendingReload();

        // Both phases are cancelled and their references dropped, so isLoading turns false at
        // once.
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }

        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    @Override
    public boolean canLoadMore() {
        // Null until a response has supplied a next page URL.
        return nextPageToken != null;
    }
}
