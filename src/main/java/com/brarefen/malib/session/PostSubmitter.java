/*
 * Posts a status for an account in three chained asynchronous steps. First an optional remote
 * image is fetched and sent through the credentials-update request, then the post's local media
 * items are uploaded one after another, and finally the status is created with the returned media
 * ids. submit starts the chain after recording the hashtags and mentions in the text to
 * AppPreferences history, and keeps submitting set until a step fails or the status request
 * returns. After a public post succeeds, further lookup requests run without reporting back.
 */
package com.brarefen.malib.session;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.postform.PostFormFragment;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostSubmitter {
    public interface ImageCallback {
        public void onError(Throwable error);
    }

    public interface PostCallback {
        public void onResult(Post post, Throwable error);
    }

    /**
     * Set by submit and read by postStatus; each call to submit replaces it.
     */
    private PostCallback callback;
    private boolean submitting;
    private RemoteAdContent remoteImageRequest;
    private RemoteAdContent postRequest;
    private RemoteAdContent lookupRequest;
    private static PostSubmitter instance;

    public static PostSubmitter getInstance() {
        if (instance == null) {
            instance = new PostSubmitter();
        }
        return instance;
    }

    /**
     * Uploads images[index] and recurses to the next image only if that upload succeeds, so
     * uploads run strictly in sequence and stop at the first failure. After the last one, ids and
     * text URLs are gathered into lists sized to the image count, and each response is placed at
     * the position stored in its timeoutMillis. For example, three images where the second
     * response has no id give ["id0", "", "id2"]. A failure on images[1] reports the error message
     * for image 2, with null lists.
     */
    private void uploadImagesFrom(final int index, final ArrayList<RemoteAdContent> images, final PostFormFragment.PostFormCallback callback) {
        images.get(index).load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
                if (error == null) {
                    if (index + 1 < images.size()) {
                        uploadImagesFrom(index + 1, images, callback);
                    }
                    else {
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<String> textUrls = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            // Pre-filled so that set() at any position is in range; positions that
                            // get no value stay empty strings.
                            ids.add(""); // fill with blank string
                            textUrls.add(""); // fill with blank string
                        }

                        for (RemoteAdContent ad: images) {
                            JsonValue response = ad.getResponse();
                            if (response != null && response.isContainer()) {
                                String id = response.getString("id");
                                if (id != null) {
                                    ids.set(ad.timeoutMillis, id);
                                }
                                String textUrl = response.getString("text_url");
                                if (textUrl != null) {
                                    textUrls.set(ad.timeoutMillis, textUrl);
                                }
                            }
                        }
                        callback.onResult(ids, textUrls, null);
                    }
                }
                else {
                    Throwable uploadError = ErrorFactory.createError(String.format(TextUtil.resourceString(AppResources.StringResources.post_form_error_an_error_occured_when_uploading_image_at_n), index + 1));
                    callback.onResult(null, null, uploadError);
                }
            }
        });
    }

    /**
     * Reads each media item fully through the content resolver, recompresses it when it is
     * 4,000,000 bytes or more, and builds one upload request per item. An item that throws while
     * reading or compressing is printed and skipped. imageIndex advances only for items that were
     * added, so positions stay 0..n-1 and match the list. With no media items, or none readable,
     * the callback gets three nulls, which submit treats as success.
     */
    protected void uploadImages(Account currentAccount, Post post, final PostFormFragment.PostFormCallback callback) {
        if (post.mediaItems != null && post.mediaItems.size() > 0) {
            final ArrayList<RemoteAdContent> images = new ArrayList<>();
            int imageIndex = 0;
            for (SSMediaItem m: post.mediaItems) {
                try {
                    ContentResolver cr = BaseApplication.getInstance().getContentResolver();
                    java.io.InputStream imageStream = cr.openInputStream(m.url);
                    byte[] imageBytes;
                    try {
                        imageBytes = org.apache.commons.io.IOUtils.toByteArray(imageStream);
                    } finally {
                        org.apache.commons.io.IOUtils.closeQuietly(imageStream);
                    }
                    // The EXIF orientation is used only when compressing; images under the limit
                    // are uploaded exactly as read.
                    int orientation = ImageUtils.readOrientation(cr, m.url);

                    if (imageBytes.length >= 4000000) {
                        imageBytes = compressImage(imageBytes, orientation);
                    }

                    SSLog.info(getClass(), String.format("Image[%d] size = %d", imageIndex, imageBytes.length));
                    RemoteAdContent uploadImage = new RemoteAdContent(
                            ApiClient.mediaUploadRequest(
                                    "media",
                                    imageBytes, currentAccount
                            )
                    );
                    // timeoutMillis is set to the image's position; uploadImagesFrom reads it back
                    // to place this image's id and text URL.
                    uploadImage.timeoutMillis = imageIndex++;
                    images.add(uploadImage);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            if (images.isEmpty()) {
                callback.onResult(null, null, null);
            } else {
                uploadImagesFrom(0, images, callback);
            }
        }
        else {
            callback.onResult(null, null, null);
        }
    }

    /**
     * A null URL reports success at once, so the chain continues. Otherwise the image is
     * downloaded on the calling thread with URL.openStream, which blocks, and sent as the body of
     * a credentials-update request with content type images/jpeg. On success the current user's
     * profile is refreshed before the callback runs. Any exception thrown before the request
     * starts is passed to the callback as the error.
     */
    protected void uploadRemoteImage(Account currentAccount, String imageUrl, final ImageCallback callback) {
        if (imageUrl != null) {
            Exception ex = null;
            URL uri = UrlBuilder.toUrl(imageUrl);
            byte[] imageBytes = null;
            try {
                java.io.InputStream remoteStream = uri.openStream();
                try {
                    imageBytes = org.apache.commons.io.IOUtils.toByteArray(remoteStream);
                } finally {
                    org.apache.commons.io.IOUtils.closeQuietly(remoteStream);
                }
                HttpRequest request = ApiClient.updateCredentialsRequest(
                        null, null,
                        "images/jpeg",
                        imageBytes,
                        null, null,
                        currentAccount
                );
                remoteImageRequest = new RemoteAdContent(request);
                remoteImageRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object result, Throwable error) {
                        if (error == null) {
                            // refresh profile
                            UserManager.getInstance().getCurrentUser().refreshProfile();
                        }
                        callback.onError(error);
                    }
                });
                // Returning here keeps the error callback below from also firing once the request
                // has started.
                return;
            }
            catch (Exception e) {
                ex = e;
            }

            callback.onError(ex);
        }
        else {
            callback.onError(null);
        }
    }

    /**
     * If the post has no text but the uploads returned text URLs, those URLs joined by single
     * spaces become the status text, e.g. ["u1", "u2"] gives "u1 u2". Otherwise post.content is
     * sent as it is, even when it is empty.
     */
    protected void postStatus(Account currentAccount, final Post post, List<String> mediaIds, List<String> textUrls) {
        HttpRequest request = ApiClient.statusPostRequest(
                TextUtil.isEmpty(post.content) && textUrls != null && textUrls.size() > 0
                        ? org.apache.commons.lang.StringUtils.join(textUrls, " ") : post.content,
                mediaIds,
                post.inReplyToId,
                post.visibility,
                post.sensitive,
                post.spoilerText,
                currentAccount);

        postRequest = new RemoteAdContent(request);
        postRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
                // Cleared before reporting, so the flag is false whatever the outcome.
                submitting = false;
                if (error == null) {
                    // A successful public post also triggers fetchUserData with the published JSON
                    // and its tags; the caller still receives the original Post object, not the
                    // parsed one.
                    if (postRequest.getResponse().isContainer()) {
                        Post publishedPost = new Post(postRequest.getResponse().toJsonObject(), null);
                        if (publishedPost.visibility != null && publishedPost.visibility.equals(ApiClient.visibilityPublic)) {
                            List<HashMap> mentions = publishedPost.tags;
                            fetchUserData(postRequest.getResponse().toJsonObject(), mentions);
                        }
                    }
                    callback.onResult(post, null);
                } else {
                    callback.onResult(post, error);
                }

            }
        });
    }

    public void submit(Account currentAccount, String compressedImageUrl, final Post post, final PostCallback callback) {
        submitting = true;
        this.callback = callback;

        // The history text is the spoiler text plus a newline, followed by the content. For
        // example, spoiler "cw" and content "#a @b" give "cw\n#a @b", and its hashtag and mention
        // are recorded before any network work starts.
        String useSpoilerText = "";
        if (!TextUtil.isEmpty(post.spoilerText)) {
            useSpoilerText += post.spoilerText + "\n";
        }
        String postContent = "";
        if (!TextUtil.isEmpty(post.content)) {
            postContent = post.content;
        }

        String aggregateContent = useSpoilerText + postContent;
        addTags(aggregateContent);
        removeTags(aggregateContent);

        final Account account = currentAccount;

        // Each failing step clears submitting and reports the same Post with the error; only
        // postStatus reports success.
        uploadRemoteImage(currentAccount, compressedImageUrl, new ImageCallback() {
            @Override
            public void onError(Throwable error) {
                if (error == null) {
                    uploadImages(account, post, new PostFormFragment.PostFormCallback() {
                        @Override
                        public void onResult(List<String> results, List<String> textUrlList, Throwable error) {
                            if (error == null) {
                                postStatus(account, post, results, textUrlList);
                            } else {
                                submitting = false;
                                callback.onResult(post, error);
                            }
                        }
                    });
                }
                else {
                    submitting = false;
                    callback.onResult(post, error);
                    SSLog.error(PostSubmitter.class, error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Returns without a request if the map cannot be serialized to JSON. If the request succeeds
     * and mentions is non-empty, it continues with fetchByName; errors are ignored.
     */
    public void fetchUserData(TypedMap postParams, final List<HashMap> mentions) {
        final String jsonBody = postParams.toJson();
        if (jsonBody == null) {
            return;
        }
        lookupRequest = new RemoteAdContent(ApiClient.postRemoteStatusRequest(jsonBody));
        lookupRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
                if (error == null) {
                    if (mentions != null && mentions.size() > 0) {
                        fetchByName(mentions);
                    }
                }
            }
        });
    }

    /**
     * Adds each hashtag extracted from the content to the hashtag history; empty content adds
     * nothing.
     */
    public void addTags(String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        List<String> tags = TextUtil.extractHashtags(content);
        for (String tag: tags) {
            AppPreferences.getInstance().addHashTagToHistory(tag);
        }
    }

    /**
     * Only the first entry's name is used. An empty list, or a missing or empty name, sends
     * nothing, and the response is ignored.
     */
    public void fetchByName(final List<HashMap> tagParams) {
        if (tagParams == null || tagParams.size() == 0) {
            return;
        }
        TypedMap mapParams = new TypedMap(tagParams.get(0));
        String name = mapParams.getStringOrNull("name");
        if (name == null || name.length() == 0) {
            // nothing to fetch
            return;
        }
        // lookupRequest is shared with fetchUserData; this assignment replaces the reference to
        // the earlier lookup.
        lookupRequest = new RemoteAdContent(ApiClient.createTagRequest(name));
        lookupRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object result, Throwable error) {
                // the result is not used
            }
        });
    }

    /**
     * Rotates the decoded bitmap to match the EXIF orientation, then encodes it as JPEG at quality
     * 90, 80 and so on down to 10, returning the first encoding under 4,000,000 bytes. For
     * example, 5,200,000 bytes at quality 90 and 3,800,000 at 80 returns the quality-80 bytes
     * after two tries. The unrotated bitmap is recycled only when a rotated copy has replaced it.
     */
    public byte[] compressImage(byte[] source, int orientation) {
        // compress images
        Bitmap bm = BitmapFactory.decodeByteArray(source, 0, source.length);
        Bitmap rotatedBitmap = bm;
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            // rotate the bitmap accordingly
            rotatedBitmap = ImageUtils.rotateBitmap(bm, orientation);
            bm.recycle();
        }
        for (int i=9; i>0; i--) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, i * 10, stream);
            int compressedSize = stream.size();
            SSLog.info(getClass(), String.format("Reduced image size from %d to %d", source.length, compressedSize));
            if (compressedSize < 4000000) {
                return stream.toByteArray();
            }
        }
        // Null when even quality 10 stays at or above the limit; uploadImages then throws when it
        // reads the length, and that item is skipped.
        return null;
    }

    /**
     * Records each mention extracted from the content in the mention history; empty content
     * records nothing.
     */
    public void removeTags(String content) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        List<String> mentions = TextUtil.extractMentions(content);
        for (String mention: mentions) {
            AppPreferences.getInstance().addMentionToHistory(mention);
        }
    }
}
