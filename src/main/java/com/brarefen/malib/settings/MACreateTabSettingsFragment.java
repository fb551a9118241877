/*
 * Form for creating a new timeline or list tab from a TimelineColumn decoded from the launch
 * intent. Edits to the name cell pass through validateName before they change the column title,
 * and the create button runs submit, which validates and then calls createTab. For a list,
 * createTab first asks the server to create the list and copies the returned id and the current
 * account key onto the column; other kinds complete at once. On success the column is appended to
 * the tab list in AppPreferences and the screen closes.
 */
package com.brarefen.malib.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.lists.ListInfo;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.ErrorFactory;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.BackgroundTask;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.BaseListFragment;
import com.brarefen.sslib.EditTextCellModel;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSListViewButtonCell;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewEditTextCell;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ToastUtils;
import com.brarefen.sslib.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MACreateTabSettingsFragment extends BaseListFragment {

    /**
     * The column being created; it is set once in onIntentReceived and read by onCreate and
     * createListAdapter, so it must exist before either of them runs.
     */
    private TimelineColumn tabItem;

    /**
     * Kept as a field so that the result callback can read the server response from the same
     * request object.
     */
    private RemoteAdContent loadTask;
    /**
     * Makes the name-focus hint in onReloadFinished run only on the first reload.
     */
    private boolean hintShown;

    /**
     * Serializes the column as JSON under the "tabItem" extra that onIntentReceived reads back; a
     * null column adds nothing.
     */
    public static void putTabItem(Intent intent, TimelineColumn tabItem) {
        if (tabItem != null) {
            intent.putExtra("tabItem", tabItem.toJsonString());
        }
    }

    /**
     * The title changes only when the length check passes; otherwise validateName shows its alert
     * and the old title stays.
     */
    private void setName(String name) {
        if (validateName(name)) {
            tabItem.setTitle(name);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (tabItem.isList()) {
            getActivity().setTitle(AppResources.StringResources.timeline_settings_create_list_title);
        } else {
            getActivity().setTitle(AppResources.StringResources.timeline_settings_create_timeline_title);
        }
    }

    protected interface CompletionCallback {
        void onComplete(Throwable error);
    }

    /**
     * For a list, the overlay covers the request, and the reply must be a JSON object or an
     * incomplete-operation error is passed on. Non-list kinds call back synchronously with no
     * error.
     */
    public void createTab(final CompletionCallback callback) {
        if (tabItem.isList()) {
            setLoadingOverlayVisible(true);
            loadTask = new RemoteAdContent(ApiClient.createListRequest(tabItem.getTitle()));
            loadTask.load(BaseApplication.getInstance(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object result, Throwable error) {
                    setLoadingOverlayVisible(false);

                    if (error == null) {
                        Throwable err = null;

                        JsonValue response = loadTask.getResponse();

                        if (response != null && response.isContainer() && response.isObject()) {
                            ListInfo listInfo = new ListInfo(response.toJsonObject());
                            // Links the tab to the new server list and to the account that owns
                            // it.
                            tabItem.setListId(listInfo.listId);
                            tabItem.setListUsernameAndDomain(Account.getCurrent().getAccountKey());
                        } else {
                            err = ErrorFactory.incompleteOperationError();
                        }
                        callback.onComplete(err);
                    } else {
                        callback.onComplete(error);
                    }
                }
            });
        } else {
            if (tabItem.isCustomType()) {
                // A custom timeline uses its title as its only keyword
                tabItem.setKeywords(new ArrayList<String>(Arrays.asList(tabItem.getTitle())));
            }

            callback.onComplete(null);
        }
    }

    @Override
    public void onTextChanged(SSListViewEditTextCell cell, String value) {
        // Cells without a key are ignored; only the "name" cell is handled.
        String key = cell.item.getKey();

        if (TextUtil.isEmpty(key)) {
            return;
        }

        if (key.equals("name")) {
            setName(value);
            // The typed text is written back into the cell model even when the name failed
            // validation, so the field keeps what was typed while the title does not.
            ViewUtils.castIfInstance(EditTextCellModel.class, cell.item).setText(value);
            cell.updateItem();
        }
    }

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        if (!hintShown) {
            hintShown = true;

            // An empty or missing title means a fresh form, so focus moves to the name cell; the
            // call is handed to BackgroundTask rather than run inline.
            if (tabItem.getTitle() == null || tabItem.getTitle().length() == 0) {
                BackgroundTask.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        focusCell("name");
                    }
                });
            }
        }
    }

    /**
     * Validation that submit uses for list tabs: only the length check applies.
     */
    protected boolean isValid(TimelineColumn item) {
        return validateName(item.getTitle());
    }

    /**
     * List tabs get the length check and custom tabs get the full validateTab check; other kinds
     * go to createTab with no check here.
     */
    public void submit() {
        if (tabItem.isList() && !isValid(tabItem)) {
            return;
        }

        if (tabItem.isCustomType() && !validateTab(tabItem)) {
            return;
        }

        createTab(new CompletionCallback() {
            @Override
            public void onComplete(Throwable error) {
                if (error == null) {
                    ArrayList<TimelineColumn> tabItems = AppPreferences.getInstance().getTabItems();

                    TimelineColumn.addIfNotNull(tabItem, tabItems);

                    AppPreferences.getInstance().setTabItems(tabItems);

                    ToastUtils.showToast(getActivity(), tabItem.isList() ? AppResources.StringResources.timeline_settings_message_created_the_list : AppResources.StringResources.timeline_settings_message_created_the_timeline);

                    getActivity().finish();
                } else {
                    // An HTTP 422 from the list request shows the lists-unavailable message filled
                    // with the cached app client id, and the error is cleared before showError.
                    if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null && ((VolleyError) error).networkResponse.statusCode == 422) {
                        ToastUtils.showToast(getActivity(), String.format(TextUtil.resourceString(AppResources.StringResources.lists_error_lists_are_unavailable), Account.getCurrent().getCachedAppClientId()));
                        error = null;
                    }

                    showError(error);
                }
            }
        });
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        // Only the first intent builds the column, so later calls keep any edits already made.
        if (tabItem == null) {
            tabItem = new TimelineColumn();
            tabItem.applyJson(new JsonValue(intent.getStringExtra("tabItem")));
        }
    }

    @Override
    public void onButtonPressed(SSListViewButtonCell cell) {
        SSListViewCellItem item = cell.getItem();

        if (item.getKey() != null) {
            if (item.getKey().equals("create")) {
                submit();
            }
        }
    }

    /**
     * Finds the edit-text model with the given key and opens the view at the same index in the
     * list view. That view is reached only when the index is below the number of child views;
     * otherwise nothing happens.
     */
    public void focusCell(String key) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            EditTextCellModel item = ViewUtils.castIfInstance(EditTextCellModel.class, getAdapter().getItemAt(i));

            if (item != null) {
                if (item.getKey().equals(key)) {
                    if (i < getListView().getChildCount()) {
                        View view = getListView().getChildAt(i);

                        if (view != null) {
                            if (view instanceof SSListViewEditTextCell) {
                                ((SSListViewEditTextCell) view).onCellSelected(this);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the length check first, then the column's own name rule. OK passes; each known failure
     * shows an alert and returns false, and an unlisted result returns false with no alert.
     */
    protected boolean validateTab(TimelineColumn item) {
        if (!validateName(item.getTitle())) return false;

        String message = null;

        switch (TimelineColumn.validateName(item.getTitle())) {
            case OK:
                return true;
            case EMPTY:
                message = TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_empty);
                break;
            case TOO_SHORT:
                message = TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_too_short);
                break;
            case TOO_LONG:
                message = String.format(TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_too_long), 15);
                break;
            case INVALID_CHARACTER:
                message = String.format(TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_invalid_characters_X), ",");
                break;
            default:
                return false;
        }

        AlertDialogFragment.show(getFragmentManager(), null, message);
        return false;
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return new TabSettingsAdapter(getActivity(), this, tabItem);
    }

    /**
     * Returns true only for OK. EMPTY, TOO_SHORT and TOO_LONG show an alert, with the too-long
     * text formatted with 15, and return false; any other result returns false silently.
     */
    protected boolean validateName(String name) {
        String message = null;

        switch (TimelineColumn.validateLength(name)) {
            case OK:
                return true;
            case EMPTY:
                message = TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_empty);
                break;
            case TOO_SHORT:
                message = TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_too_short);
                break;
            case TOO_LONG:
                message = String.format(TextUtil.resourceString(AppResources.StringResources.timeline_settings_error_name_is_too_long), 15);
                break;
        }

        if (message == null) {
            return false;
        } else {
            AlertDialogFragment.show(getFragmentManager(), null, message);
            return false;
        }
    }
}
