/*
 * Loads one image per list position and hands them out as Drawables. loadAll asks createRequest
 * for a request for each index below getCount and starts every load. Each callback fills its own
 * slot in a null-padded drawables list, whatever order the callbacks arrive in. pendingCount
 * tracks loads still outstanding, and loaded turns true only when it reaches zero. The listener
 * hears about every index, with a null drawable when that load failed.
 */
package com.brarefen.sslib;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AsyncDrawableList extends ObjectHandler {
    private ArrayList<ImageAdContent> requests;
    private ArrayList<Drawable> drawables;
    private boolean loaded;
    private int pendingCount;

    public ImageAdContent createRequest(int location) {
        return null;
    }

    public int getCount() {
        return 0;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Failed loads leave their slot null, so a fully loaded list can still return null for some
     * indices.
     */
    public Drawable getDrawable(int location) {
        if (!loaded) return null;

        // Guard against index out of bounds
        if (location < 0 || location >= drawables.size()) return null;

        Object object = drawables.get(location);
        if (object == null) return null;
        if (object instanceof Drawable) return (Drawable) object;

        return null;
    }

    public void loadAll(final OnDrawableLoadListener listener) {
        // Repeat calls are ignored once everything has finished or while loads are still pending,
        // so requests and drawables are never reset mid-flight.
        if (loaded) return;

        if (pendingCount > 0) return; // just make sure

        final int listCount = getCount();
        pendingCount = listCount;

        requests = new ArrayList<>();
        drawables = new ArrayList<>();

        // Padding to the full size lets each callback use set(index), whatever order the loads
        // finish in.
        for (int i = 0; i < listCount; i++) drawables.add(null);

        for (int location = 0; location < listCount; location++) {
            final AsyncDrawableList list = this;
            final int index = location;

            ImageAdContent imageAd = createRequest(location);
            requests.add(imageAd);

            imageAd.load(BaseApplication.getInstance().getAppContext(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object tag, Throwable error) {
                    Bitmap bitmap;
                    Drawable drawable = null;
                    if (error == null && (bitmap = (Bitmap) adContent.getValue()) != null) {
                        drawable = new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
                        drawables.set(index, drawable);
                    } else {
                        SSLog.error(list.getClass(), String.format("Failed to load image:%s, error=%s", adContent.getSource(), error));
                    }

                    // Failures count down as well as successes; three requests with one failure go
                    // 3, 2, 1, 0 and still mark the list loaded.
                    if (pendingCount > 0) {
                        pendingCount -= 1;
                        if (pendingCount == 0) {
                            loaded = true;
                        }
                    }

                    listener.onDrawableLoaded(list, index, drawable);
                }
            });
        }
    }

    public static interface OnDrawableLoadListener {
        public void onDrawableLoaded(AsyncDrawableList list, int location, Drawable drawable);
    }
}
