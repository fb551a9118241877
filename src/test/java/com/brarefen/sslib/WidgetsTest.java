/*
 * Builds three custom widgets on the application context, with no activity, and checks their
 * layout, selection colours and listener calls: a SegmentedControl, a ListItemAdapter in and out
 * of reorder mode, and a TabBar with its strip of TabButtons. layout measures a view at an exact
 * width and a fixed height of 400 and places it at the origin. This gives child widths and offsets
 * real numbers that the asserts can compare.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private static void layout(View v, int width) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Test
    public void segmentedControlSelectsTappedSegment() {
        List<Integer> picked = new ArrayList<>();
        SegmentedControl control = new SegmentedControl(RuntimeEnvironment.getApplication(),
                (sender, selected) -> picked.add(selected));
        for (String s : new String[] {"Home", "Local", "Fed"}) {
            control.addSegment(s);
        }
        layout(control, 300);
        // 300 pixels over three segments gives 100 each.
        assertEquals(100, control.getChildAt(1).getWidth());
        // The selected segment's text uses footerTextColor and the others use placeholderColor;
        // segment 0 starts selected.
        int selected = ThemeManager.getInstance().footerTextColor.toInt();
        int normal = ThemeManager.getInstance().placeholderColor.toInt();
        assertEquals(selected, ((TextView) control.getChildAt(0)).getCurrentTextColor());

        control.getChildAt(2).performClick();
        assertEquals(2, control.getSelected());
        assertEquals(java.util.Arrays.asList(2), picked);
        assertEquals(normal, ((TextView) control.getChildAt(0)).getCurrentTextColor());
        assertEquals(selected, ((TextView) control.getChildAt(2)).getCurrentTextColor());

        // Selecting from code recolours the segment but does not call the listener, so picked
        // keeps its single entry.
        control.setSelected(1);
        assertEquals(selected, ((TextView) control.getChildAt(1)).getCurrentTextColor());
        assertEquals(1, picked.size());
    }

    @Test
    public void reorderedItemMovesToTheEndAndTheShownItemIsRemoved() {
        ListItemAdapter adapter = new ListItemAdapter(RuntimeEnvironment.getApplication(), null);
        List<SSListViewCellItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new SSListViewCellItem());
            adapter.insertItem(items.get(i), i);
        }
        adapter.setReorderMode(true);
        // Target 4 is one past the last index, so item 0 ends up last and the order becomes 1, 2,
        // 3, 0.
        adapter.moveItem(0, 4);
        assertSame(items.get(0), adapter.getItemAt(3));
        // During reorder mode this takes item 1, which is shown first; after leaving the mode,
        // item 0 is back at the front with 2 and 3 after it.
        adapter.removeAt(0);
        adapter.setReorderMode(false);
        assertEquals(Arrays.asList(items.get(0), items.get(2), items.get(3)),
                Arrays.asList(adapter.getItemAt(0), adapter.getItemAt(1), adapter.getItemAt(2)));
        // Source 3 is past the end of the three items, and the count stays at 3.
        adapter.relocateItem(3, 0);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void tabBarShowsTabsCentredAndReportsTaps() {
        List<Integer> picked = new ArrayList<>();
        TabBar bar = new TabBar(RuntimeEnvironment.getApplication(), null);
        bar.addTab(new TabItem("One"));
        bar.addTab(new TabItem("Two"));
        bar.rebuildTabs();
        bar.setTabbarListener(picked::add);
        layout(bar, 2000);

        // A TabButton's parent is the row of tabs, and that row's parent is the strip.
        TabStrip strip = (TabStrip) ((LinearLayout) first(bar, TabButton.class).getParent()).getParent();
        LinearLayout tabs = (LinearLayout) strip.getTabsView();
        assertEquals(2, tabs.getChildCount());
        assertEquals("Two", ((TabButton) tabs.getChildAt(1)).getTextView().getText().toString());
        // The tabs are centred: the left view takes half of the width that the tabs leave free of
        // 2000.
        assertEquals((2000 - tabs.getMeasuredWidth()) / 2, strip.getLeftView().getMeasuredWidth());
        // Child 1 of a button shows only on the selected tab, which is tab 0 at first.
        assertEquals(View.VISIBLE, ((TabButton) tabs.getChildAt(0)).getChildAt(1).getVisibility());

        ((TabButton) tabs.getChildAt(1)).getTextView().performClick();
        assertEquals(java.util.Arrays.asList(1), picked);
        assertEquals(View.GONE, ((TabButton) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((TabButton) tabs.getChildAt(1)).getChildAt(1).getVisibility());

        // This selectTab call adds nothing to picked, and after setShowCursor(false) child 1 stays
        // hidden even on the selected tab.
        bar.selectTab(0, false);
        bar.setShowCursor(false);
        assertEquals(View.GONE, ((TabButton) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(1, picked.size());
    }

    private static <T extends View> T first(View v, Class<T> type) {
        return com.brarefen.malib.Host.first(v, type);
    }
}
