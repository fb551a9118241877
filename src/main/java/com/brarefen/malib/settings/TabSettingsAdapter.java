/*
 * Supplies the rows of the form for creating or editing one timeline tab, built synchronously from
 * the given column. The rows are a 12dp space, a name section that depends on the timeline kind, a
 * 24dp spacer and a "create" button. A custom timeline gets a timeline name field, a list gets a
 * list name field, and instance or hashtag timelines get none. loadWithResultListener runs the
 * base load steps around buildItems and reports success.
 */
package com.brarefen.malib.settings;

import android.content.Context;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ButtonCellModel;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.EditTextCellModel;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewSectionItem;
import com.brarefen.sslib.SSSpaceItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class TabSettingsAdapter extends ListItemAdapter {

    private TimelineColumn timeline;

    public TabSettingsAdapter(Context context, CellEventListener actionListener, TimelineColumn timeline) {
        super(context, actionListener);
        this.timeline = timeline;
    }

    /**
     * Loads synchronously and returns true. A null error passed to finishWithError reports success
     * to the listener.
     */
    @Override
    public boolean loadWithResultListener(LoadResultListener resultListener) {
        this.beginLoad();
        this.startLoad();

        buildItems();

        this.notifyLoaded();
        finishWithError(null, resultListener);
        return true;
    }

    /**
     * Clearing first means that repeated loads rebuild the rows instead of duplicating them. The
     * new rows are appended at getCount(). The trailing spacer and button are not swipeable.
     */
    private void buildItems() {
        clear();

        ArrayList<SSListViewCellItem> items = new ArrayList<>();
        items.add(new SSSpaceItem(AppUtils.dpToPx(12)));
        // The custom kind is checked first, so it wins over the other kinds; a kind matching none
        // of the branches gets no name section.
        if (timeline.isCustomType()) {
            addNameSection(items);
        } else if (timeline.isInstanceLtl() || timeline.isHashtag()) {

        } else if (timeline.isList()) {
            addListNameSection(items);
        }

        SSSpaceItem space = new SSSpaceItem(AppUtils.dpToPx(24));
        space.setSwipeable(false);
        items.add(space);
        ButtonCellModel button = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_BASIC_CENTER);
        button.setSwipeable(false);
        button.setKey("create");
        button.setText(TextUtil.resourceString(AppResources.StringResources.button_create));
        items.add(button);

        insertItems(items, getCount());
    }

    /**
     * The section label doubles as the field's input label, and the field is prefilled with the
     * timeline's title. It uses the same key "name" as the list name field, so either field is
     * found under one key.
     */
    protected void addNameSection(ArrayList<SSListViewCellItem> items) {
        SSListViewSectionItem section = new SSListViewSectionItem();
        section.setText(TextUtil.resourceString(AppResources.StringResources.timeline_settings_timeline_name_section_label));
        items.add(section);
        EditTextCellModel textModel = new EditTextCellModel();
        textModel.setInputText(TextUtil.resourceString(AppResources.StringResources.timeline_settings_timeline_name_section_label));
        textModel.setHint(TextUtil.resourceString(AppResources.StringResources.timeline_settings_timeline_name_hint));
        textModel.setText(timeline.getTitle());
        textModel.setKey("name");
        items.add(textModel);
        items.add(new SSSpaceItem(AppUtils.dpToPx(12)));
    }

    /**
     * Same layout as addNameSection, but with the list name label and hint.
     */
    protected void addListNameSection(ArrayList<SSListViewCellItem> items) {
        SSListViewSectionItem section = new SSListViewSectionItem();
        section.setText(TextUtil.resourceString(AppResources.StringResources.timeline_settings_list_name_section_label));
        items.add(section);
        EditTextCellModel textModel = new EditTextCellModel();
        textModel.setInputText(TextUtil.resourceString(AppResources.StringResources.timeline_settings_list_name_section_label));
        textModel.setHint(TextUtil.resourceString(AppResources.StringResources.timeline_settings_list_name_hint));
        textModel.setText(timeline.getTitle());
        textModel.setKey("name");
        items.add(textModel);
        items.add(new SSSpaceItem(AppUtils.dpToPx(12)));
    }
}
