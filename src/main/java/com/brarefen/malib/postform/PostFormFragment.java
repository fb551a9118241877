/*
 * Backs the compose screen. It reads reply, draft, text, mention and shared-content extras from an
 * intent, builds a ComposeView with an emoji panel below it, and fills the editor in
 * applyInitialContent once the activity exists. Editor callbacks toggle the emoji panel and the
 * hashtag and mention drop-downs, attach images by copying them into the cache directory, and
 * enable or disable the send and photo buttons. The fragment is retained: onSaveInstanceState
 * copies editor fields into members and restoreFormState writes them into the newly built editor.
 * onSendClick builds a Post, submits it through PostSubmitter, and on success returns the post
 * JSON and icon URL as the activity result.
 */
package com.brarefen.malib.postform;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.iconselector.MAIconSelectorActivity;
import com.brarefen.malib.iconselector.MAIconSelectorFragment;
import com.brarefen.malib.postform.emoji.EmojiFragment;
import com.brarefen.malib.postform.emoji.EmojiPanelView;
import com.brarefen.malib.postform.hashtags.HashTagListFragment;
import com.brarefen.malib.postform.mentions.MentionListFragment;
import com.brarefen.malib.posts.MAPostsFragment;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.EmojiCache;
import com.brarefen.malib.session.PostSubmitter;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.KeyboardAwareFragment;
import com.brarefen.sslib.LoadingDialog;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * A post form editor. Allows users to create new posts, or
 * reply to a given post.
 */
public class PostFormFragment extends KeyboardAwareFragment implements
        PostFormView.PostFormListener,
        ComposeView.ComposeListener,
        EmojiFragment.OnEmojiPickerListener,
        HashTagListFragment.HashTagSelectionListener,
        MentionListFragment.MentionSelectionListener {

    /**
     * Created anew in each onCreateView. Most methods here dereference it and so assume the view
     * exists.
     */
    public ComposeView editor;

    public interface PostFormCallback {
        void onResult(List<String> urls, List<String> errors, Throwable error);
    }

    // instance state keys...
    protected static final String KEY_POST_DATA = "postData";
    /**
     * These keys name the intent extras read in handleIntent and the result bundle built in
     * onSendClick. Reply and draft values are Post objects serialised to JSON.
     */
    protected static final String KEY_DRAFT_POST_DATA = "draftPostData";
    protected static final String KEY_REPLY_POST_DATA = "replyToPostData";
    protected static final String KEY_TEXT = "text";
    protected static final String KEY_MENTION = "mention";
    protected static final String KEY_BUNDLE = "bundle";
    protected static final String KEY_USER_ICON_URL = "userIconUrl";

    /**
     * Set only from the draft extra. When the draft has an in-reply-to post, that post also
     * becomes replyPost.
     */
    private Post draftPost;                 // see if draft exist
    private Post replyPost;                 // see if inReplyTo
    private EmojiFragment emojiFragment;
    private MentionListFragment mentionsFragment;
    private HashTagListFragment hashtagsFragment;

    private EmojiPanelView emojiPicker;
    private Account currentUser;
    private String userIconUrl;
    private String initialText;
    private String mentionText;
    private Bundle shareExtras;
    /**
     * These fields hold a copy of editor state between onSaveInstanceState and restoreFormState.
     * They survive recreation because the instance is retained.
     */
    private ArrayList<SSMediaItem> savedMediaItems;
    private boolean sensitive;
    private String spoilerText;
    private String content;

    private String postVisibility;
    private boolean contentWarning;

    /**
     * Set the first time state is saved. Until then restoreFormState does nothing, so a first
     * start keeps the content derived from the intent.
     */
    private boolean restored;

    /**
     * Stores the post as a JSON string, which handleIntent parses back into a Post.
     */
    public static void putReplyExtra(Intent intent, Post post) {
        String jsonString = post.toJsonString();
        intent.putExtra(KEY_REPLY_POST_DATA, jsonString);
    }

    public static void putTextExtra(Intent intent, String text) {
        intent.putExtra(KEY_TEXT, text);
    }

    public static void putMentionExtra(Intent intent, String mention) {
        intent.putExtra(KEY_MENTION, mention);
    }

    public static void putBundleExtra(Intent intent, Bundle extras) {
        intent.putExtra(KEY_BUNDLE, extras);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent!=null) {

            // A reply extra sets replyPost. A draft extra read after it can replace replyPost with
            // the draft's own in-reply-to post.
            String replyToPostString = intent.getStringExtra(KEY_REPLY_POST_DATA);
            if (replyToPostString != null) {
                JsonValue jsonValue = new JsonValue(replyToPostString);
                replyPost = new Post(jsonValue.toJsonObject(), null);
            }

            String draftPostDataString = intent.getStringExtra(KEY_DRAFT_POST_DATA);
            if (draftPostDataString != null) {
                JsonValue jsonValue = new JsonValue(draftPostDataString);
                draftPost = new Post(jsonValue.toJsonObject(), null);
                if (draftPost.inReplyToPost != null) {
                    replyPost = draftPost.inReplyToPost;
                }
            }

            // Text and mention may both be present, but applyInitialContent uses the mention only
            // when there is neither a reply nor text.
            initialText = intent.getStringExtra(KEY_TEXT);

            mentionText = intent.getStringExtra(KEY_MENTION);

            // possible shared content
            shareExtras = intent.getBundleExtra(KEY_BUNDLE);
        }
    }

    protected void restoreFormState() {

        if (!restored) return;

        // restore compose item state
        if (savedMediaItems != null) {
            // Images are cleared first, so the saved list replaces what the editor holds instead
            // of adding to it.
            editor.composeInput.clearImages();
            for (SSMediaItem i : savedMediaItems) {
                editor.composeInput.addImage(i);
            }
        }
        if (postVisibility != null) {
            editor.setPostVisibility(postVisibility);
        }
        if (userIconUrl != null) {
            editor.setUserIconUrl(userIconUrl);
        }

        // Content and flags are written unconditionally, so the saved values replace anything
        // applyInitialContent set earlier in the same pass.
        editor.setContent(content);
        editor.setSpoilerText(spoilerText);
        editor.setCw(contentWarning);
        editor.setSensitive(sensitive);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // From now on, every later applyInitialContent call also restores these fields.
        restored = true;

        // re-save state
        savedMediaItems = new ArrayList<>(editor.getMediaItems());
        postVisibility = editor.getPostVisibility();
        userIconUrl = editor.getUserIconUrl();
        content = editor.getContent();
        spoilerText = editor.getSpoilerText();
        contentWarning = editor.getCW();
        sensitive = editor.getSensitive();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so editor is set. With a retained fragment it runs again
        // after each recreation.
        applyInitialContent();
    }

    /**
     * Order matters: default privacy, then reply, text or mention, then draft, then shared
     * content, then saved state. Each later step can overwrite fields that an earlier one set.
     */
    protected void applyInitialContent() {

        // select default post privacy if available
        String defPrivacy = SettingsStore.getInstance().getString("kMAPrefKeyDefaultPrivacyLevel");
        if (defPrivacy != null) {
            editor.setPostVisibility(defPrivacy);
        }

        if (replyPost != null) {

            // apply reply-to content
            String username = currentUser.profile.username;
            String instanceHost = currentUser.profile.getInstanceHost();
            List<String> mentions = replyPost.buildMentions(username, instanceHost);
            // Mentions are joined with spaces and followed by one more space. For example, ["@a",
            // "@b@host"] gives "@a @b@host ", so typing starts after a space.
            String mentionsString = org.apache.commons.lang.StringUtils.join(mentions, " ") + " ";
            String postVisibility = replyPost.visibility;

            editor.setSpoilerText(replyPost.spoilerText);
            // The content warning is turned on exactly when the reply has non-empty spoiler text.
            editor.setCw(!TextUtil.isEmpty(replyPost.spoilerText));
            editor.setContent(mentionsString);
            editor.moveCursorToEnd();
            editor.composeInput.contentEditor.contentEditText.requestFocus();

            // preserve privacy settings of reply-to post
            editor.setPostVisibility(postVisibility);

            // associate the reply-to post
            editor.setPostDataToReply(replyPost);
        }
        else if (initialText != null) {
            editor.setContent(initialText);
        }
        else if (mentionText != null) {
            editor.setContent(mentionText);
            editor.moveCursorToEnd();
            // A post started from a mention defaults to direct visibility, overriding the stored
            // default privacy.
            editor.setPostVisibility(ApiClient.visibilityDirect);
        }

        // attempt to restore a draft
        if (draftPost != null) {
            applyDraft(draftPost);
        }

        if (shareExtras != null) {
            // Combines subject and text. Subject "S" with text "T" gives "\nS\nT", text "T" alone
            // gives "\nT", subject "S" alone gives "\nS", and neither gives "\n".
            String subject = shareExtras.getString(Intent.EXTRA_SUBJECT);
            String text = shareExtras.getString(Intent.EXTRA_TEXT);
            if (TextUtil.isEmpty(subject))
                subject = "";
            if (!TextUtil.isEmpty(text)) {
                if (!TextUtil.isEmpty(subject))
                    text = subject + "\n" + text;
            } else {
                text = subject;
            }

            if (text != null) {
                // Adds a leading newline only when the text lacks one, so it never starts with
                // two.
                if (!text.startsWith("\n")) {
                    text = "\n" + text;
                }
                editor.setContent(text);
            }

            // A shared stream is attached like a picked image. Any failure appears as a toast and
            // does not stop the form from loading.
            Uri stream = shareExtras.getParcelable(Intent.EXTRA_STREAM);
            if(stream != null) {
                try {
                    attachImage(stream);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Runs last, so state saved before recreation wins over content derived from the intent.
        restoreFormState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Vertical layout: the editor takes all remaining height through weight 1 with zero
        // height. The emoji panel below it has a fixed 260dp height and stays hidden until opened.
        LinearLayout frame = new LinearLayout(getActivity());
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Appearance.getInstance().shadowColor.toInt());

        editor = new ComposeView(getActivity(), currentUser, this);
        emojiPicker = new EmojiPanelView(getActivity(), null);
        // A fixed id lets showEmojiKeyboard add the EmojiFragment into this view by id.
        emojiPicker.setId(10000);
        emojiPicker.setVisibility(View.GONE);
        // Routes compose input events to this fragment's listener methods.
        editor.composeInput.listener = this;

        LinearLayout.LayoutParams editor_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        editor_params.weight = 1;
        frame.addView(editor, editor_params);

        float height = 260; // emojipanelview height
        LinearLayout.LayoutParams picker_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(height));

        frame.addView(emojiPicker, picker_params);

        return frame;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the image chooser in onPhotoClick, and 2 from the icon
        // selector in onTodaysIconClick.
        switch (requestCode) {

            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Failures while copying or decoding show the error message as a toast.
                        Uri selectedImage = data.getData();
                        attachImage(selectedImage);
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } break;

            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle selectedImage = data.getExtras();
                    if (selectedImage != null) {

                        // The icon selector returns the chosen icon's local URL under the "url"
                        // extra.
                        String localUrlString = selectedImage.getString("url");
                        editor.setUserIconUrl(localUrlString);

                        // show up as an image in content
                        appendTodaysIcon();
                    }
                }
            } break;
        }
    }

    /**
     * Given the URI to an image (e.g. from external intent),
     * show it as an attachment in the post editor.
     * @param selectedImage the url the the image, can be an external reference
     */
    protected void attachImage(Uri selectedImage) {

        if (selectedImage == null) return;

        String originalImageUrl = selectedImage.toString();
        // The image is copied into the cache first. A null result, as for files in the app's data
        // directory, means nothing is attached.
        String localUrlString = copyToCache(originalImageUrl);
        if (localUrlString != null) {
            Uri localUrl = Uri.parse(localUrlString);
            // Decodes the copied file rather than the original URI, so the bitmap and the media
            // item refer to the same local file.
            Bitmap original = loadBitmap(localUrlString);
            BitmapDrawable drawable = new BitmapDrawable(original);
            // Both URL fields of the media item point at the local copy.
            SSMediaItem item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeImage, drawable, localUrl, localUrl);
            editor.composeInput.addImage(item);

            // clear focus and scroll to bottom
            editor.composeInput.contentEditor.clearFocus();
            editor.scrollToBottom();
        }
    }

    /**
     * SneakyThrows lets checked exceptions such as IOException leave this method without a throws
     * clause, so callers catch Exception.
     */
    @SneakyThrows
    protected static String copyToCache(String selectedImage) {

        if (selectedImage==null) return null;

        try {

            // copy file to a location inside the app and
            // upload that versus the original image URI
            Uri originalImageUrl = Uri.parse(selectedImage);

            if (originalImageUrl != null) {

                // files from the app's own data directory are never attached
                if (isAppPrivateFile(originalImageUrl)) {
                    return null;
                }

                InputStream inputStream = BaseApplication.getInstance().getContentResolver().openInputStream(originalImageUrl);
                FileOutputStream fileOutputStream = null;
                try {
                // The MD5 of the source URI string becomes the temp file suffix. The prefix is the
                // one deleteTempImages looks for.
                File localCopy = File.createTempFile("temp_content_image", TextUtil.md5String(selectedImage), BaseApplication.getInstance().getCacheDir());
                fileOutputStream = new FileOutputStream(localCopy);

                org.apache.commons.io.IOUtils.copy(inputStream, fileOutputStream);
                inputStream.close();
                fileOutputStream.close();

                return "file://" + localCopy.getAbsolutePath();
                } finally {
                    // Closes both streams on every exit path, including a failed copy, and
                    // swallows any exception from closing.
                    org.apache.commons.io.IOUtils.closeQuietly(inputStream);
                    org.apache.commons.io.IOUtils.closeQuietly(fileOutputStream);
                }
            }

            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }

    private static boolean isAppPrivateFile(Uri uri) throws IOException {
        // Only file URIs are checked. Content URIs and other schemes return false here and are
        // copied.
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        String path = new File(uri.getPath()).getCanonicalPath();
        String dataDir = new File(BaseApplication.getInstance().getApplicationInfo().dataDir).getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as replyPost, currentUser and the saved editor
        // snapshot across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Set the current user/account.
     * @param user the user/account.
     */
    public void setCurrentUser(Account user) {
        // May be called before the view exists, as the activity does before adding the fragment;
        // the null checks then skip the UI updates.
        currentUser = user;
        if (editor!=null) {
            editor.composeInput.setCurrentUser(user);
        }
        if (emojiFragment != null) {
            emojiFragment.setAccount(currentUser);
        }

        // Every user change clears the icon choice and reloads emojis.
        resetDraftState();
    }

    /**
     * Lets the user pick an image to attach.
     * @param view the referencing compose view.
     */
    @Override
    public void onPhotoClick(ComposeView view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 1 is handled in onActivityResult through attachImage.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Notification from {@link EmojiFragment.OnEmojiPickerListener#onEnterPressedListener(EmojiFragment)}
     * @param source the referencing emoji fragment.
     */
    @Override
    public void onEnterPressedListener(EmojiFragment source) {
        editor.insertText("\n");
    }

    /**
     * Notification from {@link EmojiFragment.OnEmojiPickerListener#onEmojiSelected(EmojiFragment, String)}
     * Inserts the emoji shortcode into the message.
     * @param source the referencing emoji fragment.
     * @param shortCode the short code of the selected emoji.
     */
    @Override
    public void onEmojiSelected(EmojiFragment source, String shortCode) {
        CharSequence previousText = editor.getPreviousText();
        String text = "";
        if (previousText!=null) {
            // matches tests the whole previous text, so a space is added unless that text is
            // exactly one whitespace character. Previous "a" inserts " :smile: ", previous " "
            // inserts ":smile: ", and null adds no leading space.
            if (!previousText.toString().matches("\\s")) {
                text += " ";
            }
        }
        text += String.format(":%s: ", shortCode);
        editor.insertText(text);
    }

    /**
     * Restore a previously saved draft post.
     * @param post Draft post
     */
    protected void applyDraft(Post post) {

        // These fields come from the draft, so a draft overrides any reply or text content already
        // set.
        editor.setContent(post.content);
        editor.moveCursorToEnd();
        editor.setCw(!TextUtil.isEmpty(post.spoilerText));
        editor.setSpoilerText(post.spoilerText);
        editor.setPostVisibility(post.visibility);
        editor.setSensitive(post.sensitive);

        // Draft images are added after any images already in the editor.
        if (post.mediaItems!= null && post.mediaItems.size()>0) {
            for (SSMediaItem i : post.mediaItems) {
                editor.composeInput.addImage(i);
            }
        }
    }

    /**
     * Reset the form's state after the current user changes.
     * Should be called when current user changes.
     */
    protected void resetDraftState() {

        // Clears the saved icon URL so restoreFormState does not reapply the previous account's
        // icon.
        userIconUrl = null;
        if (editor!=null)
            editor.composeInput.resetUserIcon();

        // Uses currentUser, so callers must assign the new user before calling this.
        EmojiCache.getInstance().loadEmojis(currentUser);
    }

    /**
     * Opens the icon selector for the current user.
     */
    @Override
    public void onTodaysIconClick() {

        Intent intent = MAIconSelectorActivity.newIntent(currentUser);
        startActivityForResult(intent, 2);
    }

    /**
     * Removes the icon tag from the content.
     */
    @Override
    public void onResetIconClick() {
        removeTodaysIcon();
    }

    /**
     * Called when the post content changes.
     */
    @Override
    public void onPostChanged() {

        // enable/disable send button
        updateSendButton();

        // enable/disable photo button
        updatePhotoButton();
    }

    public void updateSendButton() {
        if (currentUser == null) {
            editor.setSendButtonEnabled(false);
        } else {
            // Send is enabled when there is a user and at least one character or one media item.
            if ((editor.getContentLength() > 0) ||
                    ((editor.getMediaItems() != null && editor.getMediaItems().size()>0))) {
                editor.setSendButtonEnabled(true);
            } else {
                editor.setSendButtonEnabled(false);
            }
        }
    }

    public void updatePhotoButton() {

        // enable/disable photo button
        if (editor.getMediaItems() == null || editor.getMediaItems().size() >= 4) {
            editor.setPhotoButtonEnabled(false);
        } else {
            editor.setPhotoButtonEnabled(true);
        }
    }

    public void refreshButtons() {
        updateSendButton();
        updatePhotoButton();
    }

    @Override
    public void onHashTagListDismiss() {
        editor.setHashtagsVisible(false);
        editor.setMentionsVisible(false);
    }

    @Override
    public void onDismiss() {
        editor.setHashtagsVisible(false);
        editor.setMentionsVisible(false);
    }

    @Override
    protected void onKeyboardShown() {

        // If the system keyboard appears while the emoji panel is visible, the panel is hidden so
        // the two are not shown together.
        if (emojiPicker.getVisibility() != View.GONE) {
            updateEmojiKeyboard();
        }
    }

    private void updateEmojiKeyboard() {

        // Hides the panel and lets both text fields raise the soft keyboard on focus again.
        emojiPicker.hideEmojiPanel(getActivity());
        editor.toolbar.setShowingEmojiKeyboard(false);
        editor.composeInput.contentEditor.contentEditText.setShowSoftInputOnFocus(true);
        editor.composeInput.contentEditor.cwEditText.setShowSoftInputOnFocus(true);
    }

    private void toggleEmojiKeyboard() {

        if (emojiPicker.isPanelOpen()) {
            updateEmojiKeyboard();
        } else {
            showEmojiKeyboard();
        }
    }

    private void showEmojiKeyboard() {

        // setup emoji picker
        if (emojiFragment == null) {
            // Created once and added as a child fragment into the emoji panel view; later calls
            // only show the panel.
            emojiFragment = new EmojiFragment();
            emojiFragment.pickerListener = this;
            emojiFragment.setAccount(currentUser);
            getChildFragmentManager().beginTransaction().add(emojiPicker.getId(), emojiFragment).commit();
        }

        emojiPicker.showEmojiPanel(getActivity());
        editor.toolbar.setShowingEmojiKeyboard(true);
        // Stops focus on either field from opening the soft keyboard while the emoji panel is
        // open.
        editor.composeInput.contentEditor.contentEditText.setShowSoftInputOnFocus(false);
        editor.composeInput.contentEditor.cwEditText.setShowSoftInputOnFocus(false);
    }

    public String todaysIconTag() {
        String todaysIconString = TextUtil.resourceString(AppResources.StringResources.postform_todays_icon_tag);
        // The tag is the localized icon string, a space and the website URL. appendTodaysIcon and
        // removeTodaysIcon both search for this exact text.
        return todaysIconString + " " + AppConfig.websiteUrl;
    }

    public void appendTodaysIcon() {
        String content = editor.getContent();
        String suffix = todaysIconTag();

        // Appends only when the tag is absent: "hi" becomes "hi\n\n" plus the tag, and a second
        // call leaves it unchanged.
        if (content.indexOf(suffix)==-1) {
            String newContent = content + String.format("\n\n%s", suffix);
            editor.setContent(newContent);
        }
    }

    public void removeTodaysIcon() {

        String content = editor.getContent();
        String suffix = todaysIconTag();
        String oldSuffix = String.format("\n\n%s", suffix);

        // Removes every occurrence of the tag that is preceded by two newlines; a tag without them
        // stays.
        if (content.indexOf(oldSuffix)!=-1) {
            String newContent = content.replace(oldSuffix,"");
            editor.setContent(newContent);
        }
    }

    protected void dismissIconSelector() {
        // Saves the account's original profile icon when the icon selector still has temp files
        // awaiting cleanup.
        if (MAIconSelectorFragment.hasPendingTempCleanup()) {
            MAIconSelectorFragment.saveOriginalProfileIcon(currentUser);
        }
    }

    @Override
    public void onHashtagClick(ComposeView view) {
        editor.setMentionsVisible(false);
        // When the list is hidden this shows it and types "#"; otherwise it hides the list and
        // calls clearInput. Mentions are hidden first so only one list is open.
        if (editor.hashtagsContainer.getVisibility()==View.GONE) {

            // show drop-down
            if (hashtagsFragment == null) {
                hashtagsFragment = new HashTagListFragment();
                hashtagsFragment.selectionListener = this;
                getChildFragmentManager().beginTransaction().add(editor.getHashtagsViewId(), hashtagsFragment).commit();
            }
            editor.setHashtagsVisible(true);
            editor.insertText("#");
        }
        else {

            // hide drop-down
            editor.setHashtagsVisible(false);
            editor.clearInput();
        }
    }

    @Override
    public void onMentionClick(ComposeView view) {
        editor.setHashtagsVisible(false);
        // Mirrors onHashtagClick for mentions, typing "@" when opening.
        if (editor.mentionsContainer.getVisibility()==View.GONE) {

            // show drop-down
            if (mentionsFragment == null) {
                mentionsFragment = new  MentionListFragment();
                mentionsFragment.selectionListener = this;
                getChildFragmentManager().beginTransaction().add(editor.getMentionsViewId(), mentionsFragment).commit();
            }
            editor.setMentionsVisible(true);
            editor.insertText("@");
        }
        else {

            // hide drop-down
            editor.setMentionsVisible(false);
            editor.clearInput();
        }
    }

    @Override
    public void onEmojiClick(ComposeView view) {
        toggleEmojiKeyboard();
    }

    @Override
    public void onBackspacePressedListener(EmojiFragment fragmentEmoji) {
        editor.clearInput();
    }

    @Override
    public void onSpacePressedListener(EmojiFragment fragmentEmoji) {
        editor.insertText(" ");
    }

    /**
     * Notification from {@link HashTagListFragment.HashTagSelectionListener#onHashTagSelected(String)}
     * @param hashTag the hashtag selected.
     */
    @Override
    public void onHashTagSelected(String hashTag) {
        editor.insertText(hashTag);
        editor.setHashtagsVisible(false);
    }

    /**
     * Notification from {@link MentionListFragment.MentionSelectionListener#onMentionSelected(String)}
     * @param mention the mention selected.
     */
    @Override
    public void onMentionSelected(String mention) {
        editor.insertText(mention);
        editor.setMentionsVisible(false);
    }

    @Override
    public void onSendClick(ComposeView composeView) {

        // The loading dialog stays up until PostSubmitter's callback runs.
        final LoadingDialog loadingDialog = new LoadingDialog();
        String sendingMessageTitle = TextUtil.resourceString(AppResources.StringResources.post_form_sending_message);
        loadingDialog.show(getActivity(), sendingMessageTitle);

        // Runs before submission, so the original icon is saved while the temp files are still
        // pending.
        dismissIconSelector();

        // Final so the callback can return it. It holds the icon URL, if one is set, and the post
        // JSON.
        final Bundle bundle = new Bundle();

        String updatedUserIconUrl = editor.getUserIconUrl();
        if (updatedUserIconUrl != null) {
            bundle.putString(KEY_USER_ICON_URL, updatedUserIconUrl);
        }

        // submit to the API
        Post post = buildPost(composeView);

        String jsonString = post.toJsonString();
        bundle.putString(KEY_POST_DATA, jsonString);

        PostSubmitter.getInstance().submit(currentUser, updatedUserIconUrl,  post, new PostSubmitter.PostCallback() {

            @Override
            public void onResult(Post post, Throwable error) {

                loadingDialog.dismiss();

                // On success the bundle becomes the activity result and the screen closes. The
                // null check covers a callback that arrives after the fragment is detached.
                if (error == null) {
                    // Pass back the Bundle data
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                } else {
                    // On failure the form stays open with its content, and the error message is
                    // shown and logged.
                    AlertDialogFragment.show(getFragmentManager(),
                            TextUtil.resourceString(AppResources.StringResources.error_title), error.getMessage());
                    SSLog.error(MAPostsFragment.class, error.getMessage());
                }
            }
        });
    }

    /**
     * Build a post object based on the current contents
     * of the post editor.
     * @return the post to submit
     */
    protected Post buildPost(ComposeView editor) {

        String content = editor.getContent();
        String spoilerText = editor.getSpoilerText();
        String visibility = editor.getPostVisibility();
        boolean sensitive = editor.getSensitive();
        // Only the id of the reply target is sent.
        String replyPostId = (replyPost != null) ? replyPost.id : null;
        List<SSMediaItem> mediaItems = editor.getMediaItems();
        // The post's account is the profile of currentUser, so currentUser must be set before
        // sending.
        com.brarefen.malib.users.Account account = currentUser.profile;

        Post post = new Post(content, spoilerText, visibility,
                sensitive, replyPostId, mediaItems, account);

        return post;
    }

    protected Bitmap loadBitmap(String selectedImagePath) {
        // Any exception, such as an unreadable URI, makes this method return null.
        try {
            Uri selectedImage = Uri.parse(selectedImagePath);
            ContentResolver cr = getActivity().getContentResolver();
            InputStream imageStream = cr.openInputStream(selectedImage);
            Bitmap original;
            try {
                original = BitmapFactory.decodeStream(imageStream);
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(imageStream);
            }
            // The bitmap is fitted into a 1024 by 1024 bound through ImageUtils, then rotated by
            // the orientation read from the image.
            int maxDimension = 1024;
            CellSize size = new CellSize(original.getWidth(), original.getHeight());
            Point scaledSize = ImageUtils.fitSize(new CellSize(maxDimension, maxDimension), size);
            Bitmap modified = ImageUtils.createCroppedCanvas((int)scaledSize.x, (int)scaledSize.y, original, null);
            return ImageUtils.rotateBitmap(modified, ImageUtils.readOrientation(cr, selectedImage));
        } catch (Exception error) {
            // recover gracefully
            return null;
        }
    }

    /**
     * Deletes the temporary image copies from the cache directory.
     */
    public static void deleteTempImages() {

        // Matches the prefix that copyToCache gives its copies. A null result from listFiles is
        // skipped.
        File[] files = BaseApplication.getInstance().getCacheDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith("temp_content_image"))
                    return true;
                return false;
            }
        });

        if (files != null) {
            for (File fileToDelete : files) {
                fileToDelete.delete();
                SSLog.info(PostFormFragment.class, String.format("deleted temporary file: %s", fileToDelete.toString()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes button states on each resume, because content may have changed while the
        // fragment was paused, for example in onActivityResult.
        refreshButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With a retained instance this runs only when the fragment is really destroyed, not on
        // configuration changes. It clears the icon selector's pending temp files and recycles the
        // emoji bitmaps.
        MAIconSelectorFragment.deletePendingTempFiles();
        EmojiCache.getInstance().recycleBitmaps();
    }
}
