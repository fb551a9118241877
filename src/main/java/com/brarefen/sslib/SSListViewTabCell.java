/*
 * Hosts a segmented control in a fixed 52dp list row that switches among the titles of a tab item.
 * update copies the item's padding, rebuilds the segments from its titles and selects the stored
 * index. A selection callback writes the new index back to the item and forwards it to the action
 * listener when that listener is a TabSelector. Measuring and layout cap the content at the
 * appearance's maximum cell width and center it, so update must set padding before either of them
 * runs.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class SSListViewTabCell extends SSListViewCell implements SegmentedControl.SelectionListener
{
    /**
     * In dp; converted to pixels when the row's layout params are built.
     */
    private final int height = 52;
    private SegmentedControl tabControl;

    private Insets padding;

    public SSListViewTabCell(Context context) {
        this(context, null);
    }

    public SSListViewTabCell(Context context, CellEventListener eventListener) {
        super(context, eventListener);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(height));
        setLayoutParams(params);

        this.tabControl = new SegmentedControl(context, this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(ViewUtils.dpToPx(8), 0, ViewUtils.dpToPx(8), 0);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(tabControl, containerParams);
    }

    @Override
    public void OnSelectionChanged(SegmentedControl sc, int sel) {
        // A selection equal to the index the item already holds is ignored, so selectTab is only
        // called when the index actually changes.
        SSTabItem tabItem = (SSTabItem)this.item;
        if (tabItem.selectedIndex == sel) {
            return;
        }

        tabItem.selectedIndex = sel;
        if (this.actionListener instanceof TabSelector) {
            ((TabSelector)this.actionListener).selectTab(sel);
        }
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxSpecifiedWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);

        // Example: widthSize 1200, a maximum of 800 and 16px side padding give the control an
        // exact width of 768.
        int availableWidth = Math.min(maxSpecifiedWidth, widthSize);
        int contentWidthSize = availableWidth - (padding.left + padding.right);
        int heightWithoutPadding = heightSize - (padding.top + padding.bottom);
        tabControl.measure(MeasureSpec.makeMeasureSpec(contentWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightWithoutPadding, MeasureSpec.EXACTLY));

        return new Point(widthSize, heightSize);
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        int tabControlWidth = right - left;

        int maxWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        int contentWidth = Math.min(maxWidth, tabControlWidth);
        int leftoverWidth = tabControlWidth - contentWidth;

        // Example: a 1200-wide row with a maximum of 800 leaves 400, so the control starts at 200
        // plus padding.left.
        int centeredLeft = leftoverWidth / 2 + padding.left;
        int topWithPadding = padding.top;
        int contentWidthWithoutPadding = tabControl.getMeasuredWidth();
        int contentHeightWithoutPadding = tabControl.getMeasuredHeight();
        int contentRight = centeredLeft + contentWidthWithoutPadding;
        int contentBottom = topWithPadding + contentHeightWithoutPadding;
        tabControl.layout(centeredLeft, topWithPadding, contentRight, contentBottom);
    }

    @Override
    public void update() {
        super.update();

        SSTabItem tabItem = (SSTabItem)item;
        this.padding = tabItem.padding;

        // Clearing first keeps segments from a previously bound item from piling up when the cell
        // is reused.
        tabControl.clearSegments();
        for (int i = 0; i < tabItem.titles.size(); i++) {
            String text = tabItem.titles.get(i);
            tabControl.addSegment(text);
        }

        tabControl.setSelected(tabItem.selectedIndex);
    }
}
