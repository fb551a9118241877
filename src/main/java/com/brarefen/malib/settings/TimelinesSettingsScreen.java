/*
 * Builds the main timelines settings list. It holds a voice-timeline checkbox, buttons to add a
 * search timeline or a list, and then one row for each tab column held by AppPreferences, with
 * explanatory text between the groups. Like the single-timeline screen, loading clears and
 * rebuilds the rows synchronously and reports completion with a null error.
 */
package com.brarefen.malib.settings;

import android.content.Context;

import com.brarefen.malib.R;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ButtonCellModel;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.CheckBoxCellModel;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCellItem;
import com.brarefen.sslib.SSListViewSectionItem;
import com.brarefen.sslib.SSSpaceItem;
import com.brarefen.sslib.SSSummaryItem;
import com.brarefen.sslib.TextUtil;

import java.util.ArrayList;

public class TimelinesSettingsScreen extends ListItemAdapter {

    public TimelinesSettingsScreen(Context context, CellEventListener listener) {
        super(context, listener);

    }

    private void buildItems() {
        this.clear();
        ArrayList<SSListViewCellItem> items = new ArrayList();

        // This is the shared cached list, so each TabItemCell wraps the same column objects.
        // Toggling a row changes its column in place, and the change reaches storage only when
        // setTabItems is called with the list.
        ArrayList<TimelineColumn> tabItems = AppPreferences.getInstance().getTabItems();


        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

        CheckBoxCellModel checkBoxItem;

        // Text to speech setting
        checkBoxItem = new CheckBoxCellModel();
        checkBoxItem.setText(TextUtil.resourceString(R.string.timelines_settings_voice_timeline_label));
        // The preference key name is carried in the label field, not set with setKey as on the
        // buttons below.
        checkBoxItem.label = "kMAPrefKeyVoiceTimelineEnabled";
        items.add(checkBoxItem);

        // Instructional text
        SSSummaryItem summaryTextItem = new SSSummaryItem();
        summaryTextItem.setText(TextUtil.resourceString(R.string.timelines_settings_message_read_aloud_the_toots_of_the_timeline_being_streamed));
        summaryTextItem.setSwipeable(false);
        items.add(summaryTextItem);


        // Add Timeline Button
        ButtonCellModel buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_ADD);
        buttonItem.setText(TextUtil.resourceString(R.string.timelines_settings_add_timeline_button_label));
        buttonItem.setSwipeable(false);
        // The button keys tell the two add actions apart: a search timeline here, a list below.
        buttonItem.setKey("add_search_timeline");
        items.add(buttonItem);

        // Instructional text
        summaryTextItem = new SSSummaryItem();
        summaryTextItem.setText(TextUtil.resourceString(R.string.timelines_settings_message_you_can_create_a_timeline));
        summaryTextItem.setSwipeable(false);
        items.add(summaryTextItem);


        // Add List Button
        buttonItem = new ButtonCellModel(ButtonCellModel.ButtonType.BUTTON_TYPE_ADD);
        buttonItem.setText(TextUtil.resourceString(R.string.timelines_settings_add_list_button_label));
        buttonItem.setSwipeable(false);
        buttonItem.setKey("add_list_timeline");
        items.add(buttonItem);

        // Instructional text
        summaryTextItem = new SSSummaryItem();
        summaryTextItem.setText(TextUtil.resourceString(R.string.timelines_settings_add_list_button_description));
        summaryTextItem.setSwipeable(false);
        items.add(summaryTextItem);

        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

        SSListViewSectionItem sectionItem = new SSListViewSectionItem();
        sectionItem.setText(TextUtil.resourceString(R.string.timelines_settings_timelines_section_label));
        items.add(sectionItem);

        // Rows follow the order of the stored tab list. An empty list leaves the section header
        // with no rows under it.
        for (TimelineColumn item : tabItems) {
            items.add(new TabItemCell(item));
        }

        // Spacer item
        items.add(new SSSpaceItem(AppUtils.dpToPx(12.0f)));

        // Instructional text
        summaryTextItem = new SSSummaryItem();
        summaryTextItem.setText(TextUtil.resourceString(R.string.timelines_settings_timelines_description));
        summaryTextItem.setSwipeable(false);
        items.add(summaryTextItem);

        this.insertItems(items, this.getCount());
    }

    @Override
    public boolean loadWithResultListener(final LoadResultListener listener) {


        // Uses the same synchronous sequence as the single-timeline screen: rebuild, notify, then
        // a null error to finishWithError, always returning true.
        this.beginLoad();

        this.startLoad();
        this.buildItems();
        this.notifyLoaded();

        this.finishWithError(null, listener);

        return true;

    }
}
