/*
 * Serves custom emoji images to TextUtil. It fetches an account's emoji list, downloads each image
 * into a cache directory under a file named from the account's cached app client id and the
 * shortcode, and later decodes and scales those files into an in-memory bitmap cache.
 * currentAccount and emojis describe the account being shown, and accountEmojis remembers which
 * accounts already have a list, so loadEmojis can skip the request for them. loadEmojis must run
 * before loadBitmap, because loadBitmap builds file names from currentAccount.
 */
package com.brarefen.malib.session;

import android.graphics.Bitmap;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.sslib.ApiAdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.Rect2D;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.TypedMap;

import java.io.File;
import java.io.IOException;

public class EmojiCache implements TextUtil.EmojiImageProvider {
    private static EmojiCache instance;

    private Account currentAccount;
    private ParamMap emojis;
    private ParamMap filePaths;

    /**
     * downloads holds each started file download keyed by cache key; bitmapCache maps
     * "shortcode-height" to a scaled bitmap.
     */
    private ParamMap downloads = new ParamMap();
    private ParamMap bitmapCache = new ParamMap();

    private ParamMap accountEmojis = new ParamMap();

    public static EmojiCache getInstance() {
        if (instance == null) {
            instance = new EmojiCache();
        }
        return instance;
    }

    public EmojiCache() {
        ensureCacheDir();
    }

    /**
     * For example, client id "42" and shortcode "wave" give "42-wave", which is also the file name
     * inside the cache directory.
     */
    public static String buildCacheKey(Account account, String shortcode) {
        return String.format("%s-%s", account.getCachedAppClientId(), shortcode);
    }

    public static String getFilePath(String fileName) {
        File file = new File(getCacheDirectory(), fileName);
        return file.toString();
    }

    public static String getCacheDirectory() {
        File cacheDir = BaseApplication.getInstance().getCacheDir();
        File cacheSub = new File(cacheDir, "/custom_emojis/");
        return cacheSub.toString();
    }

    /**
     * Both paths are resolved canonically, so "." and ".." segments and symlinks are expanded, and
     * the target must then lie strictly inside the directory. The directory itself, a sibling
     * whose name merely shares the prefix, or any resolution failure gives false.
     */
    private static boolean isInCacheDirectory(String path) {
        try {
            String base = new File(getCacheDirectory()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e) {
            return false;
        }
    }

    @Override
    public Bitmap loadBitmap(String shortcode, int height) {
        // The memory key has no account part, e.g. "wave-24"; the same shortcode at another height
        // is decoded and cached separately.
        String key = String.format("%s-%d", shortcode, height);
        Bitmap bitmap = (Bitmap)bitmapCache.getObject(key);
        if (bitmap != null) {
            return bitmap;
        }
        String fileName = getFilePath(EmojiCache.buildCacheKey(this.currentAccount, shortcode));
        // Returns null without reading the disk when the name would resolve outside the cache
        // directory.
        if (!isInCacheDirectory(fileName)) {
            return null;
        }
        bitmap = ImageUtils.loadFileBitmap(fileName);
        if (bitmap != null) {
            // resize the image (preserve aspect ratio)
            Point toSize;

            // The longer side decides which helper is used: wider images go through scaleWidth,
            // and square or taller ones through scaleHeight, both given the requested height. The
            // full source rectangle is then drawn into a canvas of the resulting size.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // fit width
                toSize = ImageUtils.scaleWidth(height, new CellSize(bitmap.getWidth(), bitmap.getHeight()));
            }
            else {
                // fit height
                toSize = ImageUtils.scaleHeight(height, new CellSize(bitmap.getWidth(), bitmap.getHeight()));
            }

            Bitmap newBitmap = ImageUtils.createCroppedCanvas(
                (int)toSize.x, (int)toSize.y, bitmap,
                    new Rect2D(0.0, 0.0, bitmap.getWidth(), bitmap.getHeight())
            );
            // cache the bitmap
            bitmapCache.putObject(key, newBitmap);
            return newBitmap;
        }

        return null;
    }

    /**
     * An account whose emojis were already downloaded is served from memory without a request. A
     * call made while a fetch for the same account is running returns early, but it has already
     * switched currentAccount.
     */
    public void loadEmojis(final Account account) {
        currentAccount = account;
        if (accountEmojis.containsKey(account.getCachedAppClientId())) {
            // emojis changes only on this memory hit or when a fetch finishes; during an account's
            // first fetch it still holds the previous account's map.
            emojis = (ParamMap)accountEmojis.getObject(account.getCachedAppClientId());
            return;
        }

        // fetchAccount is compared by reference, so a different Account object for the same user
        // starts a second request.
        if (fetchRequest != null && fetchRequest.isLoading() && fetchAccount == account) {
            return;
        }

        final RemoteAdContent request = new RemoteAdContent(ApiClient.customEmojisRequest(account));
        fetchRequest = request;
        fetchAccount = account;
        request.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
                // The callback stores the result under the account passed in, even if the
                // current account changed during the fetch.
                if (error == null) {
                    JsonValue json = request.getResponse();
                    // Only a JSON array is accepted, and items without a shortcode are dropped; an
                    // error or any other response leaves all state unchanged.
                    if (json != null && json.isContainer() && json.isArray()) {
                        ParamMap newEmojis = new ParamMap();
                        for (int i = 0; i < json.size(); i++) {
                            JsonValue jEmoji = json.getItem(i);
                            String shortcode = jEmoji.getString("shortcode");
                            if (shortcode != null) {
                                newEmojis.putObject(shortcode, jEmoji.toJsonObject());
                            }
                        }
                        // The live map is swapped in only if no other account was selected while
                        // the fetch ran.
                        if (currentAccount == account) {
                            emojis = newEmojis;
                        }
                        downloadEmojis(account, newEmojis);
                    }
                }
            }
        });
    }

    /**
     * Recycles all memory bitmaps first so none from the previous set is reused. accountEmojiMap
     * must be non-null. Each path is checked before its download starts.
     */
    public void downloadEmojis(final Account account, ParamMap accountEmojiMap) {
        recycleBitmaps();
        // Rebuilt on each call, it maps each shortcode to its target file; entries rejected by the
        // path check are absent.
        filePaths = new ParamMap();

        for (String key: accountEmojiMap.keySet()) {
            TypedMap emoji = accountEmojiMap.getMapOrNull(key);
            final String shortcode = emoji.getStringOrNull("shortcode");
            final String url = emoji.getStringOrNull("url");
            final String cacheKey = buildCacheKey(account, shortcode);
            String outputFilePath = getFilePath(cacheKey);
            if (!isInCacheDirectory(outputFilePath)) {
                SSLog.error(EmojiCache.class, String.format("Invalid emoji file name: %s", cacheKey));
                continue;
            }
            // Each image is written straight to outputFilePath. The callback only logs, so nothing
            // is retried or removed when a download fails.
            HttpRequest request = new HttpRequest(url);
            request.outputFilePath = outputFilePath;
            filePaths.putString(shortcode, request.outputFilePath);
            ApiAdContent download = new ApiAdContent(request);
            downloads.putObject(cacheKey, download);
            download.load(BaseApplication.getInstance(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object result, Throwable error) {
                    if (error == null) {
                        SSLog.info(EmojiCache.class, String.format("Saved file: %s, %s", cacheKey, url));
                    }
                    else {
                        SSLog.error(EmojiCache.class, String.format("Failed to download: %s, %s", cacheKey, url));
                    }
                }
            });
        }

        // Recorded as soon as the downloads are started, not when they finish; a later loadEmojis
        // for this account then sends no request.
        accountEmojis.putObject(account.getCachedAppClientId(), accountEmojiMap);
    }

    @Override
    public boolean hasImage(String alias) {
        // Checks only the current account's map, so it returns false until that list has arrived.
        if (emojis != null) {
            return emojis.containsKey(alias);
        }
        return false;
    }

    /**
     * Clearing accountEmojis forces the next loadEmojis for each account to fetch and download
     * again. Only plain files directly in the directory are deleted; the memory bitmaps and the
     * current emojis map are kept.
     */
    public void deleteCachedFiles() {
        accountEmojis.clear();
        File fileRoot = new File(getCacheDirectory());
        if (fileRoot != null) {
            if (fileRoot.isDirectory()) {
                File filenames[] = fileRoot.listFiles();
                for (File file : filenames) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    public void ensureCacheDir() {
        File file = new File(getCacheDirectory());
        file.mkdirs();
    }

    /**
     * Every cached bitmap is recycled, so bitmaps returned earlier by loadBitmap must not be drawn
     * after this runs.
     */
    public void recycleBitmaps() {
        for (String shortcode: bitmapCache.keySet()) {
            Bitmap bitmap = (Bitmap)bitmapCache.getObject(shortcode);
            bitmap.recycle();
        }
        bitmapCache.clear();
    }

    private RemoteAdContent fetchRequest;
    private Account fetchAccount;
}
