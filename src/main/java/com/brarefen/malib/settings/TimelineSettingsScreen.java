/*
 * Builds the settings rows for one timeline column, with a layout chosen by the column's type.
 * Keyword columns get a name field, keyword rows and an add button. Instance and hashtag columns
 * get a name field and a read-only field, and list columns get a list-name field and a
 * manage-users button. Each of these layouts ends with a delete button. The rows that need
 * handling carry string keys ("timelineName", "add_keyword", "manage_users", "delete"), which tell
 * their events apart. Loading builds every row synchronously and then reports completion with no
 * error.
 */
package com.brarefen.malib.settings;

import android.content.Context;

import com.brarefen.malib.R;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ButtonCellModel;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.EditTextCellModel;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewSectionItem;
import com.brarefen.sslib.SSSpaceItem;
import com.brarefen.sslib.SSSummaryItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class TimelineSettingsScreen extends ListItemAdapter {

    /**
     * The column being edited. Its title, keywords, domain or hashtag are read each time the rows
     * are rebuilt, so later changes only appear after another load.
     */
    private TimelineColumn timeline;

    public TimelineSettingsScreen(Context context, CellEventListener listener, TimelineColumn timeline) {
        super(context, listener);
        this.timeline = timeline;
    }

    private void buildItems() {
        // Old rows are cleared first so that a reload does not stack a second copy of the layout.
        // The new rows are then inserted at the adapter's current count.
        clear();
        ArrayList<SSListViewCellItem> items = new ArrayList();

        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

        // The type checks run in this order and only the first match builds rows. A column that
        // matches none of them shows just the leading spacer.
        if (this.timeline.isCustomType()) {
            // Timeline name
            addNameSection(items);

            // Keywords
            SSListViewSectionItem sectionItem = new SSListViewSectionItem();
            sectionItem.setText(TextUtil.resourceString(R.string.timeline_settings_keywords_section_label));
            items.add(sectionItem);

            // A null keyword list shows no keyword rows, but the add button still appears.
            if (this.timeline.getKeywords() != null) {
                for (String keyword : this.timeline.getKeywords()) {
                    KeywordCell keywordCell = new KeywordCell(keyword);
                    items.add(keywordCell);
                }
            }

            ButtonCellModel buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_ADD);
            buttonItem.setKey("add_keyword");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_add_keyword_button_label));
            items.add(buttonItem);

            // Description label
            SSSummaryItem summaryTextItem = new SSSummaryItem();
            // The literal 5 is only substituted into the message text; nothing in this builder
            // limits how many keyword rows appear.
            summaryTextItem.setText(String.format(TextUtil.resourceString(R.string.timeline_settings_message_you_can_add_multiple_keyword_up_to_x_words_to_each_channel), 5));
            summaryTextItem.setSwipeable(false);
            items.add(summaryTextItem);

            // Delete button
            buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_DELETE);
            buttonItem.setKey("delete");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_delete_timeline_button_label));
            items.add(buttonItem);

        } else if (this.timeline.isInstanceLtl()) {
            SSListViewSectionItem sectionItem;
            EditTextCellModel textModel;
            ButtonCellModel buttonItem;

            // Timeline name
            addNameSection(items);

            // Instance name
            sectionItem = new SSListViewSectionItem();
            sectionItem.setText(TextUtil.resourceString(R.string.timeline_settings_instance_label));
            items.add(sectionItem);

            // The domain sits in a disabled field with no key, so it is display only; the name row
            // is the only editable field here.
            textModel = new EditTextCellModel();
            textModel.setText(this.timeline.getInstanceDomain());
            textModel.setEnabled(false);
            items.add(textModel);

            // Space Item
            items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

            // Delete button
            buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_DELETE);
            buttonItem.setKey("delete");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_delete_timeline_button_label));
            items.add(buttonItem);


        } else if (this.timeline.isHashtag()) {
            SSListViewSectionItem sectionItem;
            EditTextCellModel textModel;
            ButtonCellModel buttonItem;

            // Timeline name
            addNameSection(items);

            // Hashtag
            sectionItem = new SSListViewSectionItem();
            sectionItem.setText(TextUtil.resourceString(R.string.timeline_settings_hashtag_label));
            items.add(sectionItem);

            // The column's hashtag gets the same read-only treatment as the instance domain.
            textModel = new EditTextCellModel();
            textModel.setText(this.timeline.getHashtag());
            textModel.setEnabled(false);
            items.add(textModel);

            // Space Item
            items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

            // Delete button
            buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_DELETE);
            buttonItem.setKey("delete");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_delete_timeline_button_label));
            items.add(buttonItem);

        } else if (this.timeline.isList()) {
            // List name
            addListNameSection(items);

            // Manage users button
            ButtonCellModel buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_ADD);
            buttonItem.setKey("manage_users");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_manage_users_button_label));
            items.add(buttonItem);

            // Description label
            SSSummaryItem summaryTextItem = new SSSummaryItem();
            summaryTextItem.setText(TextUtil.resourceString(R.string.timeline_settings_manage_users_description));
            summaryTextItem.setSwipeable(false);
            items.add(summaryTextItem);

            // Delete button
            buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_DELETE);
            buttonItem.setKey("delete");
            buttonItem.setText(TextUtil.resourceString(R.string.timeline_settings_delete_timeline_button_label));
            items.add(buttonItem);
        }

        insertItems(items, this.getCount());
    }

    @Override
    public boolean loadWithResultListener(final LoadResultListener listener) {


        // Runs beginLoad, startLoad, the rebuild and notifyLoaded in sequence on the calling
        // thread, then passes a null error to finishWithError. The method always returns true.
        this.beginLoad();

        this.startLoad();
        this.buildItems();
        this.notifyLoaded();

        this.finishWithError(null, listener);

        return true;

    }

    /**
     * Both name sections use the key "timelineName", so a rename is reported the same way for
     * keyword, instance, hashtag and list columns.
     */
    protected void addNameSection(ArrayList<SSListViewCellItem> items) {
        EditTextCellModel textModel;

        // Timeline name
        SSListViewSectionItem sectionItem = new SSListViewSectionItem();
        sectionItem.setText(TextUtil.resourceString(R.string.timeline_settings_timeline_name_section_label));
        items.add(sectionItem);

        textModel = new EditTextCellModel();
        textModel.setInputText(TextUtil.resourceString(R.string.timeline_settings_timeline_name_section_label));
        textModel.setHint(TextUtil.resourceString(R.string.timeline_settings_timeline_name_hint));
        textModel.setText(this.timeline.getTitle());
        textModel.setKey("timelineName");
        items.add(textModel);

        // Space Item
        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));
    }

    /**
     * Differs from addNameSection only in the string resources used for the section label and the
     * hint.
     */
    protected void addListNameSection(ArrayList<SSListViewCellItem> items) {

        EditTextCellModel textModel;

        // List name
        SSListViewSectionItem sectionItem = new SSListViewSectionItem();
        sectionItem.setText(TextUtil.resourceString(R.string.timeline_settings_list_name_section_label));
        items.add(sectionItem);

        textModel = new EditTextCellModel();
        textModel.setInputText(TextUtil.resourceString(R.string.timeline_settings_list_name_section_label));
        textModel.setHint(TextUtil.resourceString(R.string.timeline_settings_list_name_hint));
        textModel.setText(this.timeline.getTitle());
        textModel.setKey("timelineName");
        items.add(textModel);

        // Space Item
        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));
    }
}
