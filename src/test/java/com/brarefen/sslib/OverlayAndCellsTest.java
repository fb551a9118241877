/*
 * Lays views out at fixed sizes and checks their geometry. ScrollOverlayLayout gives its content
 * full size, pins the overlay to the bottom and keeps it hidden after a scroll to the page end.
 * SSTabItem's cell shows one segment per title, reports only changes of tab and centres within the
 * maximum cell width. The empty-message cell centres its text between margins, and AdSpotView
 * sizes itself to banner height. layout() measures with EXACTLY specs and places the view at the
 * origin, as a parent would.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OverlayAndCellsTest {
    /**
     * EXACTLY specs force the given size whatever the content asks for, so the asserted positions
     * follow only from the view's own layout rules.
     */
    private static void layout(View v, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Test
    public void overlayIsPinnedToTheBottomOverFullSizeContent() {
        ScrollOverlayLayout overlay = new ScrollOverlayLayout(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        TextView bar = new TextView(RuntimeEnvironment.getApplication());
        bar.setText("bar");
        overlay.setContentView(content);
        overlay.setOverlayView(bar);
        layout(overlay, 400, 800);
        // The content fills all 800 px while the bar keeps its measured height h. With top 800 - h
        // and bottom 800, the bar sits flush on the bottom edge over the content.
        assertEquals(800, content.getHeight());
        assertTrue(bar.getHeight() < 800);
        assertEquals(800 - bar.getMeasuredHeight(), bar.getTop());
        assertEquals(800, bar.getBottom());

        View other = new View(RuntimeEnvironment.getApplication());
        // Replacing the content keeps the overlay as child 0 and puts the new content at child 1.
        overlay.setContentView(other);
        assertEquals(Arrays.asList(bar, other), Arrays.asList(overlay.getChildAt(0), overlay.getChildAt(1)));
    }

    @Test
    public void delayedShowDoesNotUndoAHideAtTheEndOfAPage() {
        ScrollOverlayLayout overlay = new ScrollOverlayLayout(RuntimeEnvironment.getApplication());
        // The page reports 2000 px of content at scale 1. With an 800 px viewport, scrolls of 1200
        // or more show its end, and 1900 is beyond that.
        SSWebView page = new SSWebView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getContentHeight() {
                return 2000;
            }

            @Override
            public float getScale() {
                return 1;
            }
        };
        TextView bar = new TextView(RuntimeEnvironment.getApplication());
        bar.setText("bar");
        overlay.setContentView(page);
        overlay.setOverlayView(bar);
        layout(overlay, 400, 800);
        page.scrollTo(0, 100);
        page.scrollTo(0, 1900);
        // Idling three seconds lets any delayed work run. The bar must still be translated down by
        // its full height, which puts it wholly below the bottom edge.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0);
    }

    @Test
    public void tabCellShowsTitlesAndReportsOnlyChanges() {
        List<Integer> selected = new ArrayList<>();
        // The proxy implements both CellEventListener and TabSelector and records each selectTab
        // index. It answers false for boolean methods and null for all others, so a method
        // returning another primitive would throw on that null.
        CellEventListener listener = (CellEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CellEventListener.class, TabSelector.class}, (p, m, args) -> {
                    if (m.getName().equals("selectTab")) {
                        selected.add((Integer) args[0]);
                    }
                    return m.getReturnType() == boolean.class ? false : null;
                });
        SSTabItem item = new SSTabItem();
        item.titles.addAll(Arrays.asList("Posts", "Media"));
        SSListViewCell cell = item.createCell(RuntimeEnvironment.getApplication(), listener);
        cell.setItem(item);
        SegmentedControl tabs = com.brarefen.malib.Host.first(cell, SegmentedControl.class);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Media", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Two clicks on the second segment record a single selectTab(1), so a click on the tab
        // already selected is not reported, while selectedIndex follows the click.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), selected);
        assertEquals(1, item.selectedIndex);

        // At 4000 px the cell is wider than the maximum, so the tabs get that maximum less padding
        // on both sides and start at half the spare width plus the left padding. For example, a
        // maximum of 1000 and padding of 20 give width 960 and left 1520.
        layout(cell, 4000, 200);
        int max = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        assertEquals(max - 2 * item.padding.left, tabs.getWidth());
        assertEquals((4000 - max) / 2 + item.padding.left, tabs.getLeft());
    }

    @Test
    public void emptyMessageIsCentredBetweenMargins() {
        EmptyMessageCellModel item = new EmptyMessageCellModel();
        item.setText("Nothing here yet");
        // The cast requires this model to create an SSListViewEmptyMessageCell, and this cell is
        // created with a null listener.
        SSListViewEmptyMessageCell cell = (SSListViewEmptyMessageCell) item.createCell(RuntimeEnvironment.getApplication(), null);
        cell.setItem(item);
        layout(cell, 1000, 400);
        TextView text = cell.textView;
        assertEquals("Nothing here yet", text.getText().toString());
        // The text starts at the top margin and is centred across: at 1000 px with text width w,
        // left is (1000 - w) / 2 in integer division.
        assertEquals(SSListViewEmptyMessageCell.contentMargin.top, text.getTop());
        assertEquals((1000 - text.getWidth()) / 2, text.getLeft());
        // With an UNSPECIFIED height the cell chooses its own, and it must be the text height plus
        // the top margin twice, so the bottom margin equals the top.
        cell.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(text.getMeasuredHeight() + 2 * SSListViewEmptyMessageCell.contentMargin.top, cell.getMeasuredHeight());
    }

    @Test
    public void adSpotHoldsItsNetworksContainerAtBannerHeight() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The params nest under "default", then the locale "en-US", then a list of entries, each
        // with adNetwork and rate. Here there is one imobile entry at rate 1.
        ParamMap spot = new ParamMap();
        ParamMap placeholder = new ParamMap();
        placeholder.putString("adNetwork", "imobile");
        placeholder.putObject("rate", 1);
        spot.putObject("en-US", new ArrayList<>(Arrays.asList(placeholder)));
        ParamMap params = new ParamMap();
        params.putObject("default", spot);
        // setAdParams is static, so the finally block resets it to null and later tests start
        // without these params.
        AdSpotView.setAdParams(params);
        try {
            AdSpotView view = new AdSpotView(a, "timeline");
            layout(view, 600, 900);
            // The height must be 50 dp converted by ViewUtils.dpToPx, although 900 px are offered,
            // and child 0 must be a PlaceholderAdContainer.
            assertEquals(ViewUtils.dpToPx(50), view.getMeasuredHeight());
            assertTrue(view.getChildAt(0) instanceof PlaceholderAdContainer);
        } finally {
            AdSpotView.setAdParams(null);
        }
    }
}
