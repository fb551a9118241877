/*
 * Controls the screen for editing the signed-in user's profile. onCreateView builds the container
 * view and makes this fragment the form's image-pick listener; onActivityCreated fills the form
 * from the current user's profile only when there is no saved state. Image taps open a system
 * chooser with request code 1 for the profile image or 2 for the cover. onActivityResult scales
 * the picked image, saves it as a temporary file through UserManager, and stores its file URL in
 * profileImagePath or coverImagePath. The save menu item reads both text fields and any picked
 * images and sends them in one update request, with a loading dialog shown while it runs.
 */
package com.brarefen.malib.profile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.UserManager;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.KeyboardAwareFragment;
import com.brarefen.sslib.LoadingDialog;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Rect2D;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.UrlBuilder;

public class EditProfileFragment extends KeyboardAwareFragment implements EditProfileFormView.ImagePickListener {
    /**
     * Each path stays null until an image of that kind is picked, and a null path means no bytes
     * are sent for that image in saveProfile.
     */
    String profileImagePath;
    String coverImagePath;
    public EditProfileContainerView profileView;
    /**
     * Kept in a field so the request object stays referenced while it loads.
     */
    private RemoteAdContent profileRequest;
    /**
     * False until onSaveInstanceState sets it; ensureReady is the only place that reads it.
     */
    private boolean viewReady;

    /**
     * Runs from onActivityCreated before the form is filled with profile data.
     */
    protected void refreshViews() {
        this.ensureReady();
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * Decodes the picked image, rotates it by its stored orientation, then scales and crops it to
     * maxWidth x maxHeight. Rotation comes before the crop, so the size is taken from the
     * rotated bitmap. Any failure is logged and yields null.
     */
    protected Bitmap loadScaledBitmap(String imageUri, int maxWidth, int maxHeight) {
        Bitmap cropped = null;
        try {
            Uri uri = Uri.parse(imageUri);
            ContentResolver resolver = this.getActivity().getContentResolver();
            InputStream in = resolver.openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // openInputStream can return null, so the stream is closed only when present, and
                // the finally block closes it even if decoding throws.
                if (in != null) in.close();
            }
            int orientation = ImageUtils.readOrientation(resolver, uri);
            bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
            Rect2D size = ImageUtils.fitRect(new CellSize(maxWidth, maxHeight), new CellSize(bitmap.getWidth(), bitmap.getHeight()));
            cropped = ImageUtils.createCroppedCanvas(maxWidth, maxHeight, bitmap, size);
        } catch (Exception e) {
            SSLog.error(this.getClass(), e.getLocalizedMessage());
            cropped = null;
        }
        return cropped;
    }

    protected void ensureReady() {
        if (!this.viewReady) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those passed by pickProfileImage (1) and pickCoverImage (2). A
        // cancelled pick or a null URI leaves the previous choice and image unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (null != uri) {
                        // The profile image is scaled to 120×120, and the cover to 700×335, a
                        // ratio of about 0.48, close to the form's 0.47 cover height.
                        Bitmap bitmap = this.loadScaledBitmap(uri.toString(), 120, 120);
                        UserManager.saveImage(null, UserManager.ImageFileType.UserImageFileTemporaryProfileIcon, bitmap);
                        String url = "file://" + UserManager.getImagePath(null, UserManager.ImageFileType.UserImageFileTemporaryProfileIcon);
                        MediaImageView.prefetchImage(url);
                        this.profileView.formView.profileImage.setImageURI(url);
                        profileImagePath = url;
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (null != uri) {
                        Bitmap bitmap = this.loadScaledBitmap(uri.toString(), 700, 335);
                        UserManager.saveImage(null, UserManager.ImageFileType.UserImageFileTemporaryCoverImage, bitmap);
                        String url = "file://" + UserManager.getImagePath(null, UserManager.ImageFileType.UserImageFileTemporaryCoverImage);
                        MediaImageView.prefetchImage(url);
                        this.profileView.formView.coverImage.setImageURI(url);
                        coverImagePath = url;
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * Lifecycle Callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so picked paths and the pending
        // request persist. The options menu flag makes onCreateOptionsMenu run.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        LinearLayout container = new LinearLayout(this.getActivity());
        container.setBackgroundColor(Appearance.getInstance().shadowColor.toInt());
        profileView = new EditProfileContainerView(this.getActivity());
        // Registering here means image taps reach pickProfileImage and pickCoverImage on this
        // fragment.
        profileView.formView.listener = this;
        container.addView(profileView);
        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.refreshViews();
        // Only on first creation; a recreated screen does not overwrite the form with the stored
        // profile.
        if (savedInstanceState == null) {
            profileView.formView.setUserProfileData(UserManager.getInstance().getCurrentUser().profile);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onResumeContent();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        this.viewReady = true;
    }

    public void onResumeContent() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 0 is the value onOptionsItemSelected matches to start saveProfile.
        menu.add(0, 0, 0, AppResources.StringResources.edit_profile_save_button_label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void pickProfileImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        android.content.Intent choose = Intent.createChooser(intent, "Select Picture");
        startActivityForResult(choose, 1);
    }

    @Override
    public void pickCoverImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        android.content.Intent choose = Intent.createChooser(intent, "Select Picture");
        startActivityForResult(choose, 2);
    }

    public void saveProfile() {
        // The dialog is shown before anything is read, and the success and error paths of the
        // callback each dismiss it.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(this.getActivity(), null);

        String displayName = this.profileView.formView.displayNameInput.getText().toString();
        String noteText = this.profileView.formView.descriptionInput.getText().toString();
        byte[] avatarData = null;
        byte[] headerData = null;
        // If reading a picked file fails, the error is logged and the request is still sent, with
        // any image whose bytes were not read left as null.
        try {
            if (profileImagePath != null) {
                InputStream in = UrlBuilder.toUrl(profileImagePath).openStream();
                try {
                    avatarData = org.apache.commons.io.IOUtils.toByteArray(in);
                } finally {
                    in.close();
                }
            }
            if (coverImagePath != null) {
                InputStream in = UrlBuilder.toUrl(coverImagePath).openStream();
                try {
                    headerData = org.apache.commons.io.IOUtils.toByteArray(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            SSLog.error(this.getClass(), e.getLocalizedMessage());
        }
        // The request carries the two texts, any image bytes and the current user.
        this.profileRequest = new RemoteAdContent(ApiClient.updateCredentialsRequest(displayName, noteText, null, avatarData, null, headerData, UserManager.getInstance().getCurrentUser()));

        profileRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent content, Object error, Throwable exception) {
                // On success the original profile icon file is deleted and the user profile is
                // refreshed before the dialog closes. finish is called only while getActivity() is
                // non-null.
                // On failure the dialog closes and the error message is shown, and the screen
                // stays open.
                if (exception == null) {
                    UserManager.deleteImage(null, UserManager.ImageFileType.UserImageFileOriginalProfileIcon);
                    UserManager.getInstance().getCurrentUser().updateProfile(null, new Account.ErrorCallback() {
                        @Override
                        public void onError(Throwable exception) {
                            loadingDialog.dismiss();
                            if (EditProfileFragment.this.getActivity() != null) EditProfileFragment.this.getActivity().finish();
                        }
                    });
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(BaseApplication.getInstance(), com.brarefen.sslib.ErrorMessages.messageFor(exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
