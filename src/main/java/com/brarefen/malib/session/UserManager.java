/*
 * Keeps the app's signed-in accounts, their access tokens and which account is current, and saves
 * all three through a settings store. The constructor loads tokens first and then accounts, so
 * each loaded account can receive its token; saveUser, removeUser, setCurrentUser and
 * storeUserToken each write their change back at once. Login runs in two steps: buildLoginIntent
 * creates the OAuth service and the authorization intent, then login uses that same service to
 * exchange the returned code for a token and passes it to handleLoginResult. Static helpers store
 * per-user profile and cover images as private app files named after the username.
 */
package com.brarefen.malib.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.KeyStoreCipher;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TypedMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.TokenResponse;

public class UserManager
{
    public enum ImageFileType
    {
        UserImageFileOriginalProfileIcon,
        UserImageFileTemporaryProfileIcon,
        UserImageFileTemporaryCoverImage
    }

    /**
     * Preference keys: keyChainUsersKey holds the encrypted token map, prefKeyUsers the serialized
     * account array, and prefKeyCurrentUser the current account's id. The three file suffixes are
     * appended to a username to name image files.
     */
    public static String keyChainUsersKey = "kWLUserManagerKeyChainUsersKey";
    public static String prefKeyUsers = "kWLUserManagerPrefKeyUsers";
    public static String prefKeyCurrentUser = "kWLUserManagerPrefKeyCurrentUserKey";
    public static String originalProfileIconFile = "_originalProfileIconFile";
    public static String temporaryProfileIconFile = "_temporaryProfileIconFile";
    public static String temporaryCoverImageFile = "_temporaryCoverImageFile";

    /**
     * Created on first use by getInstance, with the default settings store and no server URL.
     */
    private static UserManager instance;

    private ArrayList<Account> users;
    private AuthorizationService oauthService;
    private Account currentUser;
    /**
     * Decrypted tokens keyed by account id, each a map holding "access_token".
     */
    private ParamMap tokens;
    private String serverUrl;

    private SettingsStore preferences;

    public UserManager(SettingsStore settingsStore, String serverUrl)
    {
        // A null store falls back to the shared SettingsStore; loadTokens and saveTokens use the
        // shared instance whichever store is passed here.
        this.preferences = settingsStore != null ? settingsStore : SettingsStore.getInstance();
        this.serverUrl = serverUrl;
        this.users = new ArrayList<>();
        this.tokens = new ParamMap();
        // Tokens must be loaded before users, because loadUsers attaches each account's token
        // through getToken.
        this.loadTokens();
        this.loadUsers();
    }

    public static UserManager getInstance()
    {
        if (UserManager.instance == null)
        {
            UserManager.instance = new UserManager(null, null);
        }
        return UserManager.instance;
    }

    /**
     * Builds the file name as username plus suffix, e.g. username "user1" with the original-icon
     * type gives "user1_originalProfileIconFile". A null user means the current user; with no
     * current user it returns null, and every image helper below then does nothing or returns null
     * or false.
     */
    public static String getImageFilePath(Account user, ImageFileType fileType)
    {
        if (user == null)
        {
            user = UserManager.getInstance().getCurrentUser();
        }

        if (user != null)
        {
            String result = null;

            switch(fileType)
            {
                case UserImageFileOriginalProfileIcon:
                    result = user.profile.username + originalProfileIconFile;
                    break;
                case UserImageFileTemporaryProfileIcon:
                    result = user.profile.username + temporaryProfileIconFile;
                    break;
                case UserImageFileTemporaryCoverImage:
                    result = user.profile.username + temporaryCoverImageFile;
                    break;
            }

            return result;
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG into app-private storage, replacing any earlier file of that name.
     * Errors are printed and swallowed, so callers get no sign of failure.
     */
    public static void saveImage(Account user, ImageFileType fileType, Bitmap bitmapImage)
    {
        try
        {
            String fileName = UserManager.getImageFilePath(user, fileType);
            if (fileName != null)
            {
                FileOutputStream fos = BaseApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
                ImageUtils.writePng(bitmapImage, fos);
                fos.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static boolean hasImage(Account user, ImageFileType fileType)
    {
        String filePath = UserManager.getImageFilePath(user, fileType);
        if (filePath == null)
        {
            return false;
        }

        // getFileStreamPath resolves the name inside the app's private files directory, where
        // openFileOutput writes.
        File file = BaseApplication.getInstance().getFileStreamPath(UserManager.getImageFilePath(user, fileType));
        return (file != null && file.exists());
    }

    public static void deleteImage(Account user, ImageFileType fileType)
    {
        try
        {
            String fileName = UserManager.getImageFilePath(user, fileType);
            if (fileName != null)
            {
                File file = BaseApplication.getInstance().getFileStreamPath(fileName);
                if (file != null && file.exists())
                {
                    file.delete();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the location the file has or would have, whether or not it exists; hasImage checks
     * existence.
     */
    public static String getImagePath(Account user, ImageFileType fileType)
    {
        String filePath = UserManager.getImageFilePath(user, fileType);
        if (filePath == null)
        {
            return null;
        }

        File existingFile = BaseApplication.getInstance().getFileStreamPath(filePath);
        return existingFile.getPath();
    }

    /**
     * Returns null for no user, for a missing file (openFileInput throws and the exception is
     * caught) or for data BitmapFactory cannot decode.
     */
    public static Bitmap loadImage(Account user, ImageFileType fileType)
    {
        try
        {
            String fileName = UserManager.getImageFilePath(user, fileType);
            if (fileName == null)
            {
                return null;
            }

            FileInputStream fis = BaseApplication.getInstance().openFileInput(fileName);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            return b;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Derives both endpoints from the client host: with host H they are H/oauth/authorize and
     * H/oauth/token.
     */
    public Intent buildLoginIntent(AppClient client)
    {
        String authEndPoint = String.format("%s/oauth/authorize", client.getHost());
        String tokenEndPoint = String.format("%s/oauth/token", client.getHost());
        AuthorizationServiceConfiguration serviceConfig = new AuthorizationServiceConfiguration(Uri.parse(authEndPoint), Uri.parse(tokenEndPoint));

        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(serviceConfig, client.getClientId(), "code", Uri.parse("mobile.example://oauth2redirect"));
        // Clearing the code verifier makes AppAuth send the request without a PKCE challenge.
        builder.setCodeVerifier(null);
        AuthorizationRequest request = builder.setScope(client.getScopes()).build();

        // Any earlier service is disposed and replaced; login later uses this.oauthService, so
        // this method must run before login.
        if (this.oauthService != null)
        {
            this.oauthService.dispose();
        }
        this.oauthService = new AuthorizationService(BaseApplication.getInstance().getAppContext());
        Intent authIntent = this.oauthService.getAuthorizationRequestIntent(request);

        return authIntent;
    }

    /**
     * On success it builds an Account from the access token and lets saveAndUpdateProfile
     * continue; the callback receives only errors, either the exception passed in or one reported
     * by that Account call.
     */
    public void handleLoginResult(AppClient client, TypedMap response, Throwable exception, final LoginCallback callback)
    {
        if (exception == null)
        {
            String accessToken = response.getStringOrNull("access_token");
            final Account user = new Account(accessToken, client);
            user.saveAndUpdateProfile(user, new Account.ErrorCallback()
            {
                @Override
                public void onError(Throwable exception)
                {
                    callback.onError(exception);
                }
            });
        }
        else
        {
            callback.onError(exception);
        }
    }

    /**
     * Replaces the account with the same account key in place, keeping list order, or appends it;
     * either way the whole list is saved.
     */
    public void saveUser(Account user)
    {
        boolean found = false;
        int index = 0;

        for (Account existingUser : this.users)
        {
            if (existingUser.getAccountKey().equals(user.getAccountKey()))
            {
                this.users.set(index, user);
                found = true;
                break;
            }
            index += 1;
        }

        if (!found)
        {
            this.users.add(user);
        }

        this.saveUsers();
    }

    /**
     * Either argument null makes this a no-op; an existing token for the id is overwritten, and
     * all tokens are re-encrypted and saved.
     */
    public void storeUserToken(TypedMap token, String userId)
    {
        if (token != null && userId != null)
        {
            this.tokens.putObject(userId, token);
            this.saveTokens();
        }
    }

    public void login(AuthorizationResponse request, final LoginCallback callback)
    {
        // The token request is authenticated with the current client's secret, sent in the POST
        // body.
        ClientSecretPost clientAuth = new ClientSecretPost(AppClientStore.getInstance().getCurrentClient().getClientSecret());
        this.oauthService.performTokenRequest(request.createTokenExchangeRequest(), clientAuth, new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
                if (tokenResponse != null)
                {
                    // Only the access token is kept; other fields of the token response are
                    // dropped.
                    TypedMap tokenMap = new TypedMap();
                    tokenMap.put("access_token", tokenResponse.accessToken);

                    // Wrapping the map in a JsonValue and reading it back as a JSON object gives
                    // handleLoginResult the TypedMap it expects.
                    JsonValue tokenJson = new JsonValue(tokenMap);
                    handleLoginResult(AppClientStore.getInstance().getCurrentClient(), tokenJson.toJsonObject(), null, new LoginCallback() {
                        @Override
                        public void onError(Throwable exception)
                        {
                            callback.onError(exception);
                        }
                    });
                }
                else
                {
                    // A null tokenResponse means the exchange failed, and ex carries the cause.
                    callback.onError(ex);
                }
            }
        });
    }

    public boolean isCurrentUser(String userId)
    {
        // With a known username, matches on its full acct (user@host, as callers pass it). Without
        // one, any current user whose profile id is null counts as current.
        if (this.currentUser != null && this.currentUser.profile != null && this.currentUser.profile.username != null)
        {
            return this.currentUser.profile.getFullAcct().equals(userId);
        }
        return this.currentUser != null && this.currentUser.profile != null && this.currentUser.profile.id == null;

    }

    public Account getCurrentUser()
    {
        return this.currentUser;
    }

    /**
     * A null id gives null; otherwise the result is the decrypted token map stored under that id.
     */
    public TypedMap getToken(String userId)
    {
        if (userId == null)
        {
            return null;
        }

        if (this.tokens != null)
        {
            return this.tokens.getMapOrNull(userId);
        }
        return null;
    }

    /**
     * Matches by getId, whereas saveUser matches by account key. The account's token is dropped
     * too, and if the account was current, the first remaining account (or null when none remain)
     * becomes current, which also sends the change broadcast.
     */
    public void removeUser(Account user)
    {
        int index = 0;
        for (Account existingUser : this.users)
        {
            if (existingUser.getId().equals(user.getId()))
            {
                this.users.remove(index);
                break;
            }
            index += 1;
        }

        this.removeToken(user.getId());

        if (this.currentUser.getId().equals(user.getId()))
        {
            this.setCurrentUser(this.users.size() > 0 ? this.users.get(0) : null);
        }

        this.saveUsers();
    }

    /**
     * Saves the id (null when clearing), then sends a local broadcast so listeners can refresh,
     * and finally lets a non-null account register its device token.
     */
    public void setCurrentUser(Account user)
    {
        this.currentUser = user;
        this.preferences.putString(prefKeyCurrentUser, user != null ? user.getId() : null);

        Intent i = new Intent("kMAUserManagerNotificationChangedCurrentUser");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(i);

        if (user != null)
        {
            user.registerDeviceTokenIfNeeded();
        }
    }

    /**
     * A null id is ignored; otherwise the token is removed and the remaining tokens are saved at
     * once.
     */
    public void removeToken(String userId)
    {
        if (userId == null)
        {
            return;
        }

        if (this.tokens != null)
        {
            this.tokens.remove(userId);
            this.saveTokens();
        }
    }

    public boolean hasNoCurrentUser()
    {
        return (this.getCurrentUser() == null);
    }

    public ArrayList<Account> getUsers()
    {
        return this.users;
    }

    /**
     * Serializes the accounts in list order as one JSON array under prefKeyUsers; saveTokens
     * writes the tokens separately.
     */
    public void saveUsers()
    {
        ArrayList<TypedMap> serializedUsers = new ArrayList<>();
        for (Account user : this.users)
        {
            serializedUsers.add(user.toJson());
        }

        JsonValue allUsers = new JsonValue(serializedUsers);
        this.preferences.putJson(UserManager.prefKeyUsers, allUsers);
    }

    /**
     * Rebuilds the list from the stored array and skips empty entries. Each account gets its token
     * if one is loaded, and becomes current when its id matches the stored current id. If nothing
     * matched and no current user is set, the first account is used, e.g. stored ids a and b with
     * current id c make a current.
     */
    public void loadUsers()
    {
        this.users.clear();

        String currentUserId = this.preferences.getString(UserManager.prefKeyCurrentUser);
        JsonValue jsonUsers = this.preferences.getJson(UserManager.prefKeyUsers);

        if (jsonUsers.isArray())
        {
            for (int i = 0; i < jsonUsers.size(); i++)
            {
                TypedMap json = jsonUsers.getItem(i).toJsonObject();
                if (json.keySet().size() > 0)
                {
                    Account user = new Account(json);
                    if (user != null)
                    {
                        TypedMap tokens = this.getToken(user.getId());
                        if (tokens != null)
                        {
                            user.applyTokens(tokens);
                        }

                        this.users.add(user);

                        if (currentUserId.equals(user.getId()))
                        {
                            this.currentUser = user;
                        }
                    }
                }
            }
        }

        if (this.currentUser == null && this.users.size() > 0)
        {
            this.currentUser = this.users.get(0);
        }
    }

    // Tokens are stored encrypted and kept decrypted in memory.
    public void loadTokens()
    {
        // Each entry is keyed by account id and holds "encrypted_access_token"; it is decrypted
        // into a map holding "access_token", and the result replaces the whole in-memory map.
        TypedMap encryptedTokens = SettingsStore.getInstance().getJson(keyChainUsersKey).toJsonObject();
        ParamMap decryptedTokens = new ParamMap();

        for (String key : encryptedTokens.keySet())
        {
            TypedMap accountItem = encryptedTokens.getMapOrNull(key);
            String accessToken = KeyStoreCipher.getInstance().decrypt(accountItem.getString("encrypted_access_token"));
            ParamMap container = new ParamMap();
            container.putString("access_token", accessToken);
            decryptedTokens.putObject(key, container);
        }

        this.tokens = decryptedTokens;
    }

    /**
     * Reverse of loadTokens: only "access_token" from each entry is encrypted and written, so any
     * other field in a map given to storeUserToken is gone after a reload.
     */
    public void saveTokens()
    {
        ParamMap encryptedTokens = new ParamMap();

        for (String key : this.tokens.keySet())
        {
            TypedMap accountItem = this.tokens.getMap(key);
            String accessToken = KeyStoreCipher.getInstance().encrypt(accountItem.getString("access_token"));
            ParamMap container = new ParamMap();
            container.putString("encrypted_access_token", accessToken);
            encryptedTokens.putObject(key, container);
        }

        JsonValue jsonTokens = new JsonValue(encryptedTokens);
        SettingsStore.getInstance().putJson(UserManager.keyChainUsersKey, jsonTokens);
    }

    /**
     * Only failures come through this interface; nothing here signals success.
     */
    public interface LoginCallback
    {
        public void onError(Throwable exception);
    }
}
