/*
 * Adds drag-and-drop reordering to a list while edit mode is on. A touch that lands on a cell's
 * handle view is intercepted, and the cell is captured into a bitmap shown in a floating window
 * that follows the finger vertically. On each move, onTouchEvent finds the row under the centre of
 * the floating image, hides it as a placeholder, reports the move to the DragListener and moves
 * the item in the adapter, while autoScroll runs a timer that scrolls the list near its top or
 * bottom. On release, the float is removed, the adapter leaves reorder mode and the DropListener
 * gets the start and end item indices. setActivity must be called before a drag can scroll,
 * because the timer posts its scroll steps through that activity.
 */
package com.brarefen.sslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class DragSortListView extends TrackingListView
{
    /**
     * Used only to post timer scroll steps to the UI thread, so it must be set through setActivity
     * before auto-scroll starts.
     */
    private Activity activity = null;
    private Timer scrollTimer = null;
    /**
     * Adapter positions, headers included, of the row where the drag began and of the row the
     * dragged item now occupies; drop subtracts the header count from both.
     */
    private int startPosition = 0;
    private int dragPosition = 0;
    /**
     * Child made invisible to mark where the dragged item will land; it is shown again when the
     * target changes or the drag ends.
     */
    private View hiddenView = null;
    /**
     * Touch point relative to the touched cell's top-left corner, so the floating image keeps the
     * same grip under the finger.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    /**
     * Screen position of the list's origin, found as raw minus local touch coordinates; it
     * converts list coordinates into window coordinates for the float.
     */
    private int rawOffsetX = 0;
    private int rawOffsetY = 0;
    private int listHeight = 0;
    private int scrollSpeed = 0;
    /**
     * Bounds of the child under the finger at the first move of a drag, whose height stands for
     * the dragged row's height; null means it has not been found yet.
     */
    private Rect hitRect = null;
    /**
     * Thresholds in list coordinates: a drag point above scrollUpper scrolls up and one below
     * scrollLower scrolls down.
     */
    private int scrollUpper = 0;
    private int scrollLower = 0;
    private WindowManager.LayoutParams dragParams = null;
    private ImageView floatView = null;
    private Bitmap dragBitmap = null;
    private WindowManager windowManager = null;
    private View touchedView;

    private DragListener dragListener = null;
    private DropListener dropListener = null;
    /**
     * Same value that pointToPosition returns when no row lies under the point.
     */
    public final int invalidPosition = -1;
    private boolean editMode = false;
    private boolean dragging = false;
    private int touchSlop = 0;

    public DragSortListView(Context context)
    {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any running timer, then every 10 ms posts smoothScrollBy on the UI thread, passing
     * dx as the distance and dy as the duration.
     */
    private void startScroll(final int dx, final int dy)
    {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }

        scrollTimer = new Timer();
        scrollTimer.schedule(
            new TimerTask()
            {
                @Override
                public void run()
                {
                    activity.runOnUiThread(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                DragSortListView.this.smoothScrollBy(dx, dy);
                            }
                        }
                    );
                }
            },
            0, 10
        );
    }

    private void startDrag(int position, View cell, int x, int y)
    {
        if (dragging) {
            stopDrag();
        }

        // The cell is drawn into its drawing cache so it can be turned into a bitmap for the
        // floating image.
        cell.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(cell.getDrawingCache());
        cell.setDrawingCacheEnabled(false);

        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Local touch minus grip offset gives the cell's left or top in the list, and adding the
        // raw offset moves that into screen coordinates. For example, x 50 with offset 50 and list
        // left 20 on screen gives x 20.
        dragParams.x = x - touchOffsetX + rawOffsetX;
        dragParams.y = y - touchOffsetY + rawOffsetY;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so the float never takes touches and the list keeps
        // receiving the move and up events.
        dragParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);
        int backgroundColor = ThemeManager.getInstance().tintColor.toInt();
        v.setBackgroundColor(backgroundColor);
        v.setPadding(0, 0, 0, 0);
        v.setImageBitmap(bm);
        dragBitmap = bm;

        windowManager = (WindowManager)context.getSystemService("window");
        windowManager.addView(v, dragParams);
        floatView = v;

        // The adapter is switched into reorder mode for the length of the drag; stopDrag switches
        // it back.
        ListItemAdapter adapter = getDataSource();
        if (adapter != null) {
            adapter.setReorderMode(true);
        }

        dragPosition = position;
        startPosition = dragPosition;

        // Initial scroll zones are the outer thirds, pushed outward past the start point by the
        // touch slop. With height 900, y 100 and slop 16, upper becomes min(84, 300) = 84 and
        // lower becomes max(116, 600) = 600, so starting near the top does not scroll at once.
        listHeight = getHeight();
        int touchSlop = this.touchSlop;
        scrollUpper = Math.min(y - touchSlop, listHeight / 3);
        scrollLower = Math.max(y + touchSlop, listHeight * 2 / 3);
        dragging = true;
    }

    /**
     * Only the vertical position follows the finger; x is pinned to 0, so the float stays at the
     * left edge of the screen.
     */
    private void updateDragLayout(int x, int y)
    {
        dragParams.x = 0;
        dragParams.y = y - touchOffsetY + rawOffsetY;
        windowManager.updateViewLayout(floatView, dragParams);
    }

    private void notifyDragMove(int sourcePosition, int targetPosition)
    {
        if (sourcePosition != targetPosition && dragListener != null) {
            dragListener.onDragMove(sourcePosition, targetPosition);
        }
    }

    /**
     * Picks a speed from the drag point's place in the scroll zones. With height 900 and lower
     * 720, the fast boundary is (900 + 720) / 2 = 810, so y 850 gives 16 and y 750 gives 4; the up
     * zone works the same way against upper / 2.
     */
    private void autoScroll(int y)
    {
        updateScrollLimits(y);

        int scrollInc = 0;

        if (y > scrollLower) {
            // Downward scrolling happens only while rows remain below the last visible one.
            if (getLastVisiblePosition() < getCount() - 1) {
                if (y > (listHeight + scrollLower) / 2) {
                    scrollInc = 16;
                } else {
                    scrollInc = 4;
                }
            }
        } else if (y < scrollUpper) {
            if (y < scrollUpper / 2) {
                scrollInc = -16;
            } else {
                scrollInc = -4;
            }

            // Upward scrolling is cancelled once the first row is fully visible at the top
            // padding.
            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
                scrollInc = 0;
            }
        } else {
            scrollInc = 0;
        }

        if (scrollInc != 0) {
            // The timer is restarted only when the speed changes, so repeated moves in the same
            // zone do not reset it; each step scrolls 4 times the speed over 30 ms.
            if (scrollSpeed == 0 || scrollSpeed != scrollInc) {
                scrollSpeed = scrollInc;
                startScroll(scrollSpeed * 4, 30);
            }
        } else if (scrollTimer != null) {
            scrollSpeed = 0;
            scrollTimer.cancel();
        }
    }

    private void stopScroll()
    {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Once the drag reaches the middle, the zones shrink to the outer fifths: with height 900,
     * upper becomes 180 after y reaches 180 and lower becomes 720 after y falls to 720.
     */
    private void updateScrollLimits(int y)
    {
        if (y >= listHeight / 5) {
            scrollUpper = listHeight / 5;
        }

        if (y <= listHeight * 4 / 5) {
            scrollLower = listHeight * 4 / 5;
        }
    }

    /**
     * Undoes the visual state of a drag; it does nothing when no drag is active.
     */
    private void stopDrag()
    {
        if (!dragging) {
            return;
        }

        if (hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
            hiddenView = null;
        }

        // Every child is made visible, since findTouchedChild and the move handling hide rows that
        // may no longer be tracked.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }

        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
            WindowManager wm = (WindowManager)getContext().getSystemService("window");
            wm.removeView(floatView);
            floatView.setImageDrawable(null);
            floatView = null;
        }

        // The snapshot is recycled only after the float has been removed and its drawable cleared.
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }

        ListItemAdapter adapter = getDataSource();
        if (adapter != null) {
            adapter.setReorderMode(false);
        }

        dragging = false;
    }

    /**
     * Reports the drop only for a valid, movable final position, converting both adapter positions
     * to item indices by removing the header rows; equal indices report nothing.
     */
    private void drop()
    {
        if (dropListener != null) {
            if (dragPosition < 0 || dragPosition >= getCount()) {
                return;
            }

            if (!isMovableAt(dragPosition)) {
                return;
            }

            int sourceIndex = startPosition - getHeaderViewsCount();
            int targetIndex = dragPosition - getHeaderViewsCount();
            if (sourceIndex != targetIndex) {
                dropListener.onDrop(sourceIndex, targetIndex);
            }
        }
    }

    /**
     * Scans children from last to first for the one under the touch, hides it, and leaves its
     * bounds in hitRect. If none matches, hitRect and touchedView end on child 0 and nothing is
     * hidden.
     */
    protected void findTouchedChild(MotionEvent event)
    {
        hitRect = new Rect();

        int i;
        for (i = getChildCount()-1; i >= 0;--i) {
            touchedView = getChildAt(i);
            touchedView.getHitRect(hitRect);
            if (hitRect.contains((int)event.getX(), (int)event.getY())) {
                touchedView.setVisibility(View.INVISIBLE);
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        int srcPos = i;

        Log.d("to", "srcPos" + srcPos + "getx: " + event.getX() + " gety: " + event.getY());
    }

    /**
     * Accepts positions from the header count up to and including getCount() minus the footer
     * count.
     */
    protected boolean isInDataRange(int targetPosition)
    {
        if (targetPosition < getHeaderViewsCount()) {
            return false;
        }

        int lastPosition = getCount() - getFooterViewsCount();
        return targetPosition <= lastPosition;
    }

    /**
     * Only a visible SSListViewCell reporting isMovable qualifies; an invisible or negative
     * position gives no child and so returns false.
     */
    protected boolean isMovableAt(int targetPosition)
    {
        View targetChild = getChildAt(targetPosition - getFirstVisiblePosition());
        if (!(targetChild instanceof SSListViewCell)) {
            return false;
        }

        return ViewUtils.<SSListViewCell>castIfInstance(SSListViewCell.class, targetChild).isMovable();
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    /**
     * In edit mode with a listener set, a down event on a cell's handle starts a drag and is
     * intercepted, so later events go to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (!isEditMode()) {
            return super.onInterceptTouchEvent(event);
        }

        if (dragListener != null || dropListener != null) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    int position = this.pointToPosition(x, y);
                    if (position != invalidPosition && isInDataRange(position)) {
                        View cell = getChildAt(position - getFirstVisiblePosition());
                        if (cell instanceof SSListViewCell) {
                            SSListViewCell listViewCell = ViewUtils.<SSListViewCell>castIfInstance(SSListViewCell.class, cell);
                            touchOffsetX = x - cell.getLeft();
                            touchOffsetY = y - cell.getTop();
                            // Raw minus local coordinates gives where the list sits on screen.
                            rawOffsetX = ((int)event.getRawX()) - x;
                            rawOffsetY = ((int)event.getRawY()) - y;

                            View dragHandle = listViewCell.getHandleView();
                            // These are the touch coordinates relative to the cell, which is the
                            // space the handle's hit rect is in.
                            int rawX = x - listViewCell.getLeft();
                            int rawY = y - listViewCell.getTop();

                            boolean contains = false;
                            Rect rect = new Rect();
                            dragHandle.getHitRect(rect);
                            if (rect.contains(rawX, rawY)) {
                                contains = true;
                            }

                            if (contains) {
                                startDrag(position, listViewCell, x, y);
                                return true;
                            } else {
                                // A down outside the handle ends any drag left over from before.
                                stopDrag();
                            }
                        }
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Consumes every event while a drag float exists; otherwise it falls back to normal list
     * behaviour.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEditMode()) {
            return super.onTouchEvent(event);
        }

        if (dragListener == null && dropListener == null || floatView == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                SSLog.debug(getClass(), "ACTION DOWN");
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.VISIBLE);
                    hiddenView = null;
                }

                // Clearing hitRect makes the next move look up the touched child again.
                hitRect = null;
                break;
            case MotionEvent.ACTION_UP:
                SSLog.debug(getClass(), "ACTION UP");
                // The float and placeholders are torn down before drop reports the indices; cancel
                // tears down without reporting.
                stopScroll();
                stopDrag();
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                SSLog.debug(getClass(), "ACTION CANCEL");
                stopScroll();
                stopDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                SSLog.debug(getClass(), "ACTION MOVE");
                if (hitRect == null) {
                    findTouchedChild(event);
                }
                int x = (int)event.getX();
                int y = (int)event.getY();
                updateDragLayout(x, y);

                // Converts the float's screen top into the list-space centre of the dragged image.
                // For example, top 400, height 100 and a list origin 150 down the screen give 400
                // + 50 - 150 = 300.
                y = dragParams.y + hitRect.height() / 2 - (int)(event.getRawY() - event.getY());

                Rect mRect = new Rect();

                int targetPosition = invalidPosition;
                View v = null;
                int i;
                // Finds the visible row whose bounds contain the drag centre, scanning from the
                // bottom.
                for (i = getChildCount()-1; i >= 0; --i) {
                    v = getChildAt(i);
                    v.getHitRect(mRect);
                    // A row taller than the dragged one becomes the target only when the centre is
                    // in the part nearest the far side, as tall as the dragged row. With a 200 px
                    // target and 100 px dragged row, a target below counts only in its lower 100
                    // px.
                    boolean targetTall = hitRect.height() < mRect.height() ? true : false;
                    if (mRect.contains(x, y)) {
                        if (dragPosition < getFirstVisiblePosition() + i) {
                            if (targetTall) {
                                int shift = mRect.height() - hitRect.height();
                                Rect tmpRect = new Rect(mRect.left, mRect.top + shift, mRect.right, mRect.bottom);
                                if (tmpRect.contains(x, y)) {
                                    targetPosition = getFirstVisiblePosition() + i;
                                }
                            } else {
                                targetPosition = getFirstVisiblePosition() + i;
                            }
                            break;
                        } else if (getFirstVisiblePosition() + i < dragPosition) {
                            if (targetTall) {
                                int shift = mRect.height() - hitRect.height();
                                Rect tmpRect = new Rect(mRect.left, mRect.top, mRect.right, mRect.bottom - shift);
                                if (tmpRect.contains(x, y)) {
                                    targetPosition = getFirstVisiblePosition() + i;
                                }
                            } else {
                                targetPosition = getFirstVisiblePosition() + i;
                            }
                            break;
                        } else {
                            // The centre is over the row the item already occupies, so there is no
                            // new target.
                            break;
                        }
                    }
                }

                // An invalid target fails isMovableAt, so dragPosition changes only for movable
                // rows below the headers.
                if (isMovableAt(targetPosition) && targetPosition >= getHeaderViewsCount()) {
                    if ((action == MotionEvent.ACTION_DOWN || targetPosition != dragPosition) && dragListener != null) {
                        if (hiddenView != null) {
                            hiddenView.setVisibility(View.VISIBLE);
                        }

                        // The row hidden at drag start is shown again and the new target row
                        // becomes the placeholder.
                        touchedView.setVisibility(View.VISIBLE);
                        hiddenView = v;
                        hiddenView.setVisibility(View.INVISIBLE);

                        notifyDragMove(dragPosition, targetPosition);

                        ListItemAdapter adapter = getDataSource();
                        if (adapter != null) {
                            int sourceIndex = dragPosition - getHeaderViewsCount();
                            int targetIndex = targetPosition - getHeaderViewsCount();
                            int itemCount = adapter.getCount();
                            // The target index may equal the item count, while the source must be
                            // an existing item.
                            if (sourceIndex >= 0 && targetIndex >= 0 && sourceIndex < itemCount && targetIndex <= itemCount) {
                                adapter.moveItem(sourceIndex, targetIndex);
                            }
                        }
                    }
                    // Updated even when no DragListener is set, so drop still sees the final
                    // position.
                    dragPosition = targetPosition;
                }
                // Scrolling is decided from the dragged image's centre, not from the raw finger
                // position.
                autoScroll(y);
                break;
        }
        return true;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setDragListener(DragListener listener)
    {
        dragListener = listener;
    }

	public void setDropListener(DropListener listener)
    {
        dropListener = listener;
    }

    public void setEditMode(boolean enabled)
    {
        editMode = enabled;
    }

    /*
     * DragListener
     */
    public interface DragListener
    {
        /**
         * Receives adapter positions with header rows included.
         */
        void onDragMove(int fromPosition, int toPosition);
    }

    /*
     * DropListener
     */
    public interface DropListener
    {
        /**
         * Receives item indices, with the header rows already subtracted.
         */
        void onDrop(int fromPosition, int toPosition);
    }
}
