/*
 * Shows saved mentions as a list the user can pick from, prune, or dismiss with a vertical swipe.
 * The adapter is built with this fragment as its cell listener, so taps arrive in onCellClicked
 * and delete presses arrive in onDelete through the cast in MAMentionCell. Picks and dismissals
 * are reported to selectionListener, which the owner sets; deletions update both the adapter and
 * the history kept in AppPreferences.
 */
package com.brarefen.malib.postform.mentions;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSLog;

import java.util.ArrayList;

public class MentionListFragment extends MABaseActivity implements MAMentionCell.DeleteListener {

    public MentionSelectionListener selectionListener;

    public interface MentionSelectionListener {
        void onMentionSelected(String mention);
        void onDismiss();
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return new MentionListAdapter(getContext(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getRefreshLayout().setSwipeEnabled(false);

        // List container
        ViewGroup contentContainer = getContentContainer();
        // The content container is moved into a new FrameLayout so a 1dp divider at 10% black can
        // sit over its top edge; FrameLayout stacks children in order, so the line added
        // afterwards draws above the list.
        ViewGroup contentParent = (ViewGroup) contentContainer.getParent();
        contentParent.removeView(contentContainer);

        FrameLayout listLayout = new FrameLayout(getContext());
        listLayout.addView(contentContainer);
        contentParent.addView(listLayout);

        View topLine = new View(getContext());
        topLine.setBackgroundColor(ARGBColor.fromArgb(0.1f, 0, 0, 0).toInt());
        topLine.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1)));
        listLayout.addView(topLine);

        // Compares the finger's vertical position at down and up; travel of more than 40dp in
        // either direction while the list is at its top dismisses the picker. Returning false
        // leaves the event to the list, so scrolling and taps still work.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            float startY, endY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        endY = event.getY();
                        float diffY = endY - startY;
                        SSLog.info(MentionListFragment.class, String.format("y=%d %d", getListView().getScrollY(), getListView().isAtTop() ? 1 : 0));
                        if(Math.abs(diffY) > AppUtils.dpToPx(40) && getListView().isAtTop()) {
                            selectionListener.onDismiss();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCellClicked(SSListViewCell cell) {

        // Only mention cells are handled, so a tap on the empty-message row does nothing.
        if(cell instanceof MAMentionCell) {
            MAMentionCell mentionCell = (MAMentionCell) cell;
            MentionItem mentionModel = (MentionItem) mentionCell.item;

            if(selectionListener != null) {
                selectionListener.onMentionSelected(mentionModel.mention);
            }
        }
    }

    @Override
    public void onDelete(MAMentionCell cell) {

        MentionItem cellModel = (MentionItem) cell.item;
        // The row leaves the adapter first; then the first history entry equal to the mention is
        // dropped and the list saved back. Breaking right after the remove stops the for-each from
        // continuing over the changed list, and any duplicate entries stay stored.
        getAdapter().remove(cellModel);

        ArrayList<String> mentionHistory = AppPreferences.getInstance().getMentionHistory();
        for (String item : mentionHistory) {
            if (item.equals(cellModel.mention)) {
                mentionHistory.remove(item);
                break;
            }
        }
        AppPreferences.getInstance().setMentionHistory(mentionHistory);
    }
}
