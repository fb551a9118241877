/*
 * Edits one stored tab, decoded from the launch intent, in place. Renames, keyword changes and
 * instance changes update the in-memory column; saveChanges then copies it over the stored tab
 * with the same identifier in AppPreferences and reloads the list. For list tabs, renames and
 * deletes first go to the server through syncTab and fetchTab, which share one loading overlay and
 * the loadTask field; non-list tabs skip the request and complete at once. Deletion removes the
 * stored tab only after that step reports no error.
 */
package com.brarefen.malib.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.lists.MAListUsersActivity;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.BaseListFragment;
import com.brarefen.sslib.EditTextDialog;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSListViewButtonCell;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewEditTextCell;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ToastUtils;
import com.brarefen.sslib.ViewUtils;

import java.util.ArrayList;

public class MAEditTabSettingsFragment extends BaseListFragment {

    private TimelineColumn tabItem;

    /**
     * Holds the current list request; syncTab and fetchTab each replace it.
     */
    private RemoteAdContent loadTask;

    /**
     * Stores the column as JSON under the "tabItem" extra that onIntentReceived reads.
     */
    public static void putTabItem(Intent intent, TimelineColumn tabItem) {
        if (tabItem != null) {
            intent.putExtra("tabItem", tabItem.toJsonString());
        }
    }

    /**
     * The new title is set before syncTab so that the update request carries it. If the server
     * rejects it, the old title is restored, and saveChanges runs either way so the stored tab
     * matches the column.
     */
    private void renameTab(final String name) {
        if (validateName(name)) {
            final String previousTitle = tabItem.getTitle();

            tabItem.setTitle(name);

            syncTab(new CompletionCallback() {
                @Override
                public void onComplete(Throwable error) {
                    if (error != null) {
                        tabItem.setTitle(previousTitle);
                    }
                    saveChanges();
                }
            });
        }
    }

    /**
     * No validation and no save happen here; the domain reaches storage on the next saveChanges.
     */
    private void setInstance(String name) {
        tabItem.setInstanceDomain(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        getActivity().setTitle(AppResources.StringResources.timeline_settings_edit_timeline_title);
    }

    protected interface CompletionCallback {
        void onComplete(Throwable error);
    }

    /**
     * Matches the stored tab by identifier; when none matches, nothing is removed and the screen
     * stays open.
     */
    protected void deleteTab(final TimelineColumn item) {
        fetchTab(new CompletionCallback() {
            @Override
            public void onComplete(Throwable error) {
                // The local removal runs only when the server returned no error.
                if (error != null) {
                    return;
                }
                ArrayList<TimelineColumn> items = AppPreferences.getInstance().getTabItems();

                TimelineColumn selectedItem = null;

                for (TimelineColumn trqTab : items) {
                    if (trqTab.getIdentifier().equals(item.getIdentifier())) {
                        selectedItem = trqTab;
                        break;
                    }
                }

                if (selectedItem != null) {
                    items.remove(selectedItem);

                    AppPreferences.getInstance().setTabItems(items);

                    ToastUtils.showToast(getActivity(), AppResources.StringResources.timelines_settings_message_deleted_timeline);

                    getActivity().finish();
                }
            }
        });
    }

    /**
     * For a list tab this sends the server's delete request for the list id and passes its error
     * on; other tabs call back at once with no error.
     */
    protected void fetchTab(final CompletionCallback callback) {
        if (tabItem.isList()) {
            setLoadingOverlayVisible(true);
            loadTask = new RemoteAdContent(ApiClient.deleteListRequest(tabItem.getListId()));
            loadTask.load(BaseApplication.getInstance(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object result, Throwable error) {
                    setLoadingOverlayVisible(false);

                    if (error == null) {
                        callback.onComplete(null);
                    } else {
                        callback.onComplete(error);
                    }
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Pushes the current title to the server for a list tab; other tabs complete at once, so their
     * renames stay local.
     */
    public void syncTab(final CompletionCallback callback) {
        if (tabItem.isList()) {
            setLoadingOverlayVisible(true);
            loadTask = new RemoteAdContent(ApiClient.updateListRequest(tabItem.getListId(), tabItem.getTitle()));
            loadTask.load(BaseApplication.getInstance(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object result, Throwable error) {
                    setLoadingOverlayVisible(false);

                    if (error == null) {
                        callback.onComplete(null);
                    } else {
                        callback.onComplete(error);
                    }
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Left empty: this screen acts on clicks and long clicks instead.
     */
    @Override
    public void onButtonPressed(SSListViewButtonCell cell) {
    }

    @Override
    public void onButtonClicked(SSListViewButtonCell cell) {
        SSListViewCellItem item = cell.getItem();

        if (item.getKey() != null) {
            if (item.getKey().equals("add_keyword")) {
                showAddKeywordDialog();
            } else if (item.getKey().equals("manage_users")) {
                openUsers();
            }
        }
    }

    /**
     * A touch on a keyword cell removes that keyword, but never the last one, because with one
     * keyword or fewer a toast is shown instead. Example: with keywords [a, b], touching b leaves
     * [a], and touching a then only shows the toast.
     */
    @Override
    public void onCellTouched(SSListViewCell cell) {
        if (cell instanceof MAEditTabCell) {
            if (tabItem.getKeywords().size() <= 1) {
                ToastUtils.showToast(getActivity(), AppResources.StringResources.timeline_settings_message_requires_one_keyword);
                return;
            }
            KeywordCell keywordCell = ViewUtils.castIfInstance(KeywordCell.class, cell.getItem());

            if (keywordCell != null) {
                String keyword_str = keywordCell.getText();
                ArrayList<String> keywords = tabItem.getKeywords();

                // Removes the first entry equal to the cell text.
                keywords.remove(keyword_str);
                tabItem.setKeywords(keywords);

                saveChanges();
            }
        }
    }

    @Override
    public void onButtonLongClicked(SSListViewButtonCell cell) {
        // A button with no key, or with the "delete" key, asks for confirmation before deleting.
        if (cell.item.getKey() == null || cell.item.getKey().equals("delete")) {
            new AlertDialogFragment().showWithPositiveResource(getFragmentManager(),
                    AppResources.StringResources.timelines_settings_title_deleting_timeline,
                    AppResources.StringResources.timelines_settings_message_deleting_timeline,
                    AppResources.StringResources.button_delete,
                    new AlertDialogFragment.AlertCallback() {
                        @Override
                        public void onButtonClick(int buttonId) {
                            deleteTab(tabItem);
                        }
                    });
        }
    }

    @Override
    public void onTextChanged(SSListViewEditTextCell cell, String value) {
        String key = cell.item.getKey();

        if (TextUtil.isEmpty(key)) {
            return;
        }

        // The name cell triggers validation and a server sync; the instance cell only changes the
        // in-memory domain.
        if (key.equals("timelineName")) {
            renameTab(value);
        } else if (key.equals("instance")) {
            setInstance(value);
        }
    }

    /**
     * Renames, keyword removals and keyword additions end here: the column is written to
     * AppPreferences first, and then the list is reloaded.
     */
    public void saveChanges() {
        storeTab();
        reload();
    }

    public void reload() {
        loadFirstPage();
    }

    // Writes the edited tab back into the stored tab list
    protected void storeTab() {
        ArrayList<TimelineColumn> items = AppPreferences.getInstance().getTabItems();

        // Copies into the first stored tab with the same identifier; if none matches, the list is
        // written back unchanged.
        for (TimelineColumn item : items) {
            if (item.getIdentifier().equals(tabItem.getIdentifier())) {
                item.copyFrom(tabItem);
                break;
            }
        }
        AppPreferences.getInstance().setTabItems(items);
    }

    protected void showAddKeywordDialog() {
        // Allows at most 5 keywords: with 5 or more, the dialog is not shown and a toast names the
        // limit.
        if (tabItem.getKeywords().size() < 5) {
            EditTextDialog editTextDialog = new EditTextDialog();

            editTextDialog.setTitleRes(AppResources.StringResources.timeline_settings_add_keyword_dialog_title);
            editTextDialog.setMessageRes(AppResources.StringResources.timeline_settings_add_keyword_dialog_message);
            editTextDialog.setHintRes(AppResources.StringResources.timeline_settings_add_keyword_dialog_hint);

            editTextDialog.setListener(new EditTextDialog.DialogResultListener() {
                @Override
                public void onPositive(DialogFragment dialog) {
                    String text = ((EditTextDialog) dialog).getText();
                    addKeyword(text);
                }

                @Override
                public void onNegative(DialogFragment dialog) {
                }
            });

            editTextDialog.show(getFragmentManager(), null);
        } else {
            String errorMessage = BaseApplication.getInstance().getAppContext().getResources()
                    .getString(AppResources.StringResources.timeline_settings_message_you_can_add_up_to_n_keywords,
                    5);

            ToastUtils.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * Null or empty text is ignored silently. Up to 15 characters is accepted, and 16 or more
     * shows a toast; an exact, case-sensitive duplicate also shows a toast. Example: with [cat],
     * adding "cat" is refused while "Cat" is added.
     */
    protected void addKeyword(String text) {
        if (text == null) return;
        if (text.length() == 0) return;
        if (text.length() > 15) {
            String errorMessage = BaseApplication.getInstance().getAppContext().getResources()
                    .getString(AppResources.StringResources.timeline_settings_add_keyword_message_please_enter_a_keyword_less_than_x_characters,
                            15);
            ToastUtils.showToast(getActivity(), errorMessage);
            return;
        }
        ArrayList<String> keywords = tabItem.getKeywords();

        if (keywords.contains(text)) {
            ToastUtils.showToast(getActivity(), AppResources.StringResources.timeline_settings_message_the_same_keyword_already_exists);
            return;
        }
        keywords.add(text);

        tabItem.setKeywords(keywords);

        saveChanges();
    }

    protected void openUsers() {
        // Opens the member list for this tab's list id, passing its title.
        startActivity(MAListUsersActivity.createIntent(tabItem.getListId(), tabItem.getTitle()));
    }

    /**
     * Only the first intent builds the column; later intents keep the in-memory edits.
     */
    @Override
    protected void onIntentReceived(Intent intent) {
        if (tabItem == null) {
            tabItem = new TimelineColumn();
            tabItem.applyJson(new JsonValue(intent.getStringExtra("tabItem")));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Puts the list in edit mode once the activity exists.
        setEditMode(true);
    }

    /**
     * Returns true only for OK; EMPTY, TOO_SHORT and TOO_LONG show an alert and return false, and
     * other results return false with no alert.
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

    @Override
    protected ListItemAdapter createListAdapter() {
        // Builds the rows from the column this screen edits.
        return new TimelineSettingsScreen(getActivity(), this, tabItem);
    }
}
