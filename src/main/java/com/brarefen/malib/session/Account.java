/*
 * Holds one signed-in session: access and refresh tokens, the fetched profile, the app client,
 * notification preferences and the device registration returned by the server. The map constructor
 * and toJson convert the stored state, while the tokens travel separately through toTokens and
 * applyTokens. Profile fetches and device register or unregister calls each build a
 * RemoteAdContent request, keep it in a field, and load it with the application context. Results
 * come back through ErrorCallback, where a null error means success. setProfile and setDeviceData
 * call UserManager.saveUsers, so the stored user list follows every server update.
 */
package com.brarefen.malib.session;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.ViewUtils;

public class Account {
	public AppClient appClient;
	public com.brarefen.malib.users.Account profile;
	public String accessToken;
	public String refreshToken;
	/**
	 * Set to a fresh UUID for new accounts and read back from "id" when restored;
	 * saveAndUpdateProfile uses it as the key for storeUserToken.
	 */
	public String id;

	private RemoteAdContent profileUpdateRequest;
	/**
	 * Assigned only in the no-argument constructor; the other constructors leave it null.
	 */
	public String tokenPrefKey;

	private RemoteAdContent tokenRegistrationRequest;
	/**
	 * Filled lazily by getCachedAppClientId from the client's host name. It is reset to null in
	 * each constructor and is not written by toJson.
	 */
	private String cachedAppClientId;
	public NotificationSettings preferences;
	/**
	 * Guard read by registerDeviceTokenIfNeeded. toJson does not include it, so a restored account
	 * starts with the Java default of false.
	 */
	public boolean deviceTokenRegistered;
	public SessionInfo deviceData;

	public Account() {
		this.id = ViewUtils.generateUuid();
		this.tokenPrefKey = "default_user.access_token";

		this.cachedAppClientId = null;
		this.preferences = new NotificationSettings();
		this.deviceTokenRegistered = false;
	}

	/**
	 * Reads the keys that toJson writes; tokens are not in this map and must be restored with
	 * applyTokens. preferences always gets a value, a default one when "prefs" is absent, while
	 * profile, appClient and deviceData stay null when their keys are missing.
	 */
	public Account(TypedMap dic) {
		this.id = dic.getStringOrNull("id");

        this.cachedAppClientId = null;

		TypedMap profileData = dic.getMapOrNull("userProfileData");
		if (profileData != null) {
			this.profile = new com.brarefen.malib.users.Account(profileData);
		}
		TypedMap appClientData = dic.getMapOrNull("appClient");
		if (appClientData != null) {
			this.appClient = new AppClient(appClientData);
		}
		TypedMap prefsValue = dic.getMapOrNull("prefs");
		if (prefsValue != null) {
			this.preferences = new NotificationSettings(prefsValue);
		} else {
			this.preferences = new NotificationSettings();
		}
		TypedMap deviceDataValue = dic.getMapOrNull("deviceData");
		if (deviceDataValue != null) {
			this.deviceData = new SessionInfo(deviceDataValue);
		}
	}

	/**
	 * The profile is still null here, so getAccountKey and getDisplayName return null until
	 * updateProfile succeeds.
	 */
	public Account(String key, AppClient client) {
		this.id = ViewUtils.generateUuid();
		this.cachedAppClientId = null;
		this.accessToken = key;
		this.appClient = client;
		this.preferences = new NotificationSettings();
		this.deviceTokenRegistered = false;
	}

	public static Account getCurrent() {
		return UserManager.getInstance().getCurrentUser();
	}

	/**
	 * Without registration data or an account key there is nothing to unregister, so the account
	 * is logged out locally and the callback gets null. Otherwise logout happens only after a
	 * successful server call; on failure the session stays and the callback receives the server's
	 * error.
	 */
	public void removeDevice(final ErrorCallback callback) {
		boolean functioned = this.deviceData != null && this.getAccountKey() != null;
		if (functioned == false) {
			this.logout();
			callback.onError(null);
			return;
		}
		final Account account = this;
		this.tokenRegistrationRequest = new RemoteAdContent(
				ApiClient.unregisterDeviceRequest(this.deviceData.id, this.getAccountKey()));
		this.tokenRegistrationRequest.load(BaseApplication.getInstance().getAppContext(), new ResultCallback() {
			@Override
			public void onResult(AdContent request, Object result, Throwable error) {
				if (error == null) {
					account.logout();
				}
				callback.onError(error);
			}
		});
	}

	/**
	 * The request is built from `account`, but updateProfile stores the fetched profile on this
	 * instance through setProfile. On success, `account` has its tokens stored under its own id,
	 * is saved, and becomes the current user; then onSaved runs on this instance. The callback
	 * fires exactly once.
	 */
	public void saveAndUpdateProfile(final Account account, final ErrorCallback callback) {
		final Account self = this;
		this.updateProfile(account, new ErrorCallback() {
			@Override
			public void onError(Throwable error) {
				if (error != null) {
					callback.onError(error);
					return;
				}
				UserManager.getInstance().storeUserToken(account.toTokens(), account.getId());
				UserManager.getInstance().saveUser(account);
				UserManager.getInstance().setCurrentUser(account);
				self.onSaved();
				callback.onError(null);
			}
		});
	}

	/**
	 * Missing keys become null, so a map without "refresh_token" clears any existing refresh
	 * token.
	 */
	public void applyTokens(TypedMap tokens) {
		this.accessToken = tokens.getStringOrNull("access_token");
		this.refreshToken = tokens.getStringOrNull("refresh_token");
	}

	/**
	 * The tokens and deviceTokenRegistered are left out; keys are added only for non-null parts,
	 * matching what the map constructor tolerates.
	 */
	public TypedMap toJson() {
		ParamMap dic = new ParamMap();
		if (this.id != null) {
			dic.putString("id", this.id);
		}
		if (this.profile != null) {
			TypedMap profileData = this.profile.createObject();
			if (profileData != null) {
				dic.putObject("userProfileData", profileData);
			}
		}
		if (this.appClient != null) {
			TypedMap appClientData = this.appClient.toParams();
			if (appClientData != null) {
				dic.putObject("appClient", appClientData);
			}
		}
		if (this.preferences != null) {
			TypedMap prefs = this.preferences.toMap();
			if (prefs != null) {
				dic.putObject("prefs", prefs);
			}
		}
		if (this.deviceData != null) {
			TypedMap deviceDataValue = this.deviceData.toParams();
			if (deviceDataValue != null) {
				dic.putObject("deviceData", deviceDataValue);
			}
		}
		return dic;
	}

	/**
	 * With a null callback, failures are dropped silently, and only the local broadcast after a
	 * success signals a change.
	 */
	public void refreshProfile() {
		this.updateProfile(null, null);
	}

	public void updateProfile(final Account account, final ErrorCallback callback) {
		this.profileUpdateRequest = new RemoteAdContent(ApiClient.accountRequest(ApiClient.meSegment, account));
		final Account self = this;
		this.profileUpdateRequest.load(BaseApplication.getInstance().getAppContext(), new ResultCallback() {

			@Override
			public void onResult(AdContent request, Object result, Throwable error) {
				// A missing response value ends here like a transport error, and the callback gets
				// whatever error object was passed in.
				if (error != null || request.getValue() == null) {
					if (callback != null) {
						callback.onError(error);
					}
					return;
				}
				JsonValue jsonValue = ViewUtils.castIfInstance(JsonValue.class, request.getValue());
				if (jsonValue == null || !jsonValue.isContainer()) {
					if (callback != null) {
						callback.onError(ErrorFactory.incompleteOperationError());
					}
					return;
				}
				TypedMap data = jsonValue.toJsonObject();
				self.setProfile(data);
				if (callback != null) {
					callback.onError(null);
				}
				// The broadcast is sent after the callback, so listeners see the profile already
				// stored by setProfile.
				ApiClient.sendLocalBroadcast("kMAServiceNotificationUpdatedProfile");
			}
		});
	}

	/**
	 * Replaces the profile and persists every user through UserManager; the return value is always
	 * true.
	 */
	public boolean setProfile(TypedMap data) {
		this.profile = new com.brarefen.malib.users.Account(data);
		UserManager.getInstance().saveUsers();
		return true;
	}

	public String getId() {
		return this.id;
	}

	public boolean setDeviceData(TypedMap data) {
		this.deviceData = new SessionInfo(data);
		UserManager.getInstance().saveUsers();
		return true;
	}

	public String getAccountKey() {
		if (this.appClient == null) {
			return null;
		}
		String userName = this.getDisplayName();
		String host = this.appClient.getHostName();
		if (userName == null) {
			return null;
		}
		if (host == null) {
			return null;
		}
		return String.format("%s@%s", userName, host);
	}

	public String getCachedAppClientId() {
		if (this.appClient == null) {
			return null;
		}
		if (this.cachedAppClientId == null) {
			this.cachedAppClientId = this.appClient.getHostName();
		}
		return this.cachedAppClientId;
	}

	/**
	 * Returns the profile's id field, with an empty string reported as null; getDisplayName does
	 * the same for the profile's username field.
	 */
	public String getUsername() {
		if (this.profile == null) {
			return null;
		}
		String id_ = this.profile.id;
		if (id_ != null && id_.length() == 0) {
			return null;
		}
		return id_;
	}

	public String getDisplayName() {
		if (this.profile == null) {
			return null;
		}
		String username = this.profile.username;
		if (username != null && username.length() == 0) {
			return null;
		}
		return username;
	}

	public TypedMap toTokens() {
		ParamMap a = new ParamMap();
		if (this.accessToken != null) {
			a.putString("access_token", this.accessToken);
		}
		if (this.refreshToken != null) {
			a.putString("refresh_token", this.refreshToken);
		}
		return a;
	}

	/**
	 * An empty access token counts as logged out.
	 */
	public boolean isLoggedIn() {
		return this.accessToken != null && this.accessToken.length() > 0;
	}

	/**
	 * Removes the account from UserManager before clearing the tokens; the profile, device data
	 * and preferences are kept.
	 */
	public void logout() {
		UserManager.getInstance().removeUser(this);
		this.accessToken = null;
		this.refreshToken = null;
	}

	/**
	 * Empty hook that saveAndUpdateProfile calls on its receiver after the new account is saved
	 * and made current.
	 */
	public void onSaved() {
	}

	public interface ErrorCallback {
		public void onError(Throwable error);
	}

	public String getDeviceToken() {
		return FirebaseInstanceId.getInstance().getToken();
	}

	public void registerDeviceTokenIfNeeded() {
		if (this.deviceTokenRegistered) {
			return;
		}
		this.registerDeviceToken();
	}

	/**
	 * Returns false without sending anything when the device token, the login, the app client, the
	 * display name, getHost or the account key is missing. True only means the request was
	 * started: the flag is set right away, not on the response, so registerDeviceTokenIfNeeded
	 * will not send again even if this request fails.
	 */
	public boolean registerDeviceToken() {
		final String token = this.getDeviceToken();
		if (token == null) {
			return false;
		}
		if (this.isLoggedIn() == false) {
			return false;
		}
		if (this.appClient == null) {
			return false;
		}
		String displayName = this.getDisplayName();
		String host = this.appClient.getHost();
		if (displayName == null) {
			return false;
		}
		if (host == null) {
			return false;
		}
		String key = this.getAccountKey();
		if (key == null) {
			return false;
		}
		this.tokenRegistrationRequest = new RemoteAdContent(ApiClient.deviceRegistrationRequest(token, key,
				this.preferences.notifyFollow, this.preferences.notifyMention, this.preferences.notifyFavourite,
				this.preferences.notifyReblog));
		this.tokenRegistrationRequest.load(BaseApplication.getInstance().getAppContext(), new ResultCallback() {
			@Override
			public void onResult(AdContent request, Object result, Throwable error) {
				if (error == null) {
					// Reads the response from the request field, not from the callback's request
					// argument, and saves it through setDeviceData.
					JsonValue response = Account.this.tokenRegistrationRequest.getResponse();
					if (response != null) {
						Account.this.setDeviceData(response.toJsonObject());
					}
					SSLog.info(Account.class, "Registed the device token. token=" + token);
				} else {
					String errorMessage = error.getLocalizedMessage();
					SSLog.error(Account.class, "Failed to regist the device token. error=" + errorMessage);
				}
			}
		});
		this.deviceTokenRegistered = true;
		return true;
	}
}
