/*
 * A notification list screen whose filter flags come from its fragment arguments. setFilterFlags
 * stores them before creation, onCreate reads them, and createListAdapter passes them to the
 * NotificationListLoader that serves as its adapter. After each reload it drops a leading
 * empty-state message once other items are present.
 */
package com.brarefen.malib.notifications;

import android.os.Bundle;

import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.ListItemAdapter;

public class NotificationFragment extends MABaseActivity {

    int filterFlags = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (args != null) {
            // A missing key gives 0, which makes the loader drop all four notification types.
            filterFlags = args.getInt("filterFlags", 0);
        }
        super.onCreate(savedInstanceState);

        setLoadOnStart(true);
    }

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        // A lone empty message stays, and it is removed only when other items arrive with it.
        if (getAdapter() == null) return;
        // A lone empty message stays; it is removed only when items come with it.
        if (getAdapter().getCount() <= 1) return;

        // Remove the 'no notifications' message when items arrive
        if (getAdapter().getItemAt(0) instanceof EmptyMessageCellModel)
            getAdapter().removeAt(0);
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return new NotificationListLoader(getContext(), this, filterFlags);
    }

    /**
     * Replaces any existing arguments, so it has to be called before onCreate reads them.
     */
    public void setFilterFlags(int value) {
        Bundle args = new Bundle();
        args.putInt("filterFlags", value);
        setArguments(args);
    }

}
