/*
 * Adapts one timeline column into a text row for the tab settings list, drawn by
 * MATabSettingsCell. The row's editable state is the column's enabled flag, read and written
 * through the column. foreignAccount marks list columns whose owner differs from the current
 * account.
 */
package com.brarefen.malib.settings;

import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.SSTextItem;

public class TabItemCell extends SSTextItem {

    private TimelineColumn timeline;

    public boolean foreignAccount;

    private void init() {
    }

    @Override
    public Class getCellClass() {
        return MATabSettingsCell.class;
    }

    public TabItemCell(TimelineColumn timeline) {
        super();
        this.init();
        this.setTimeline(timeline);
        this.setSeparatorHidden(true);
    }

    public void setTimeline(TimelineColumn timeline) {
        // This field must be assigned before setEditable below, because the override writes
        // through it.
        this.timeline = timeline;

        this.setText(timeline.getTitle());
        this.setEditable(timeline.isEnabled());

        foreignAccount = false;
        if ( timeline.isList() && ! timeline.getListUsernameAndDomain().equals(Account.getCurrent().getAccountKey()) ) {
            foreignAccount = true;
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The column is the same object held in the AppPreferences cache, so this changes the
        // cached list in place.
        this.timeline.setEnabled(editable);
    }

    public TimelineColumn getTimeline() {
        return this.timeline;
    }

    @Override
    public boolean isEditable() {
        return this.timeline.isEnabled();
    }

    public boolean isActive() {
        return this.timeline.isSourceType();
    }
}
