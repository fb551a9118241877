/*
 * Draws a 50dp strip with space, backspace and enter buttons aligned to its right edge, and
 * reports presses to an OnKeyboardListener. Space and enter act once on touch-down. Backspace acts
 * on touch-down, repeats after a 500 ms hold, and then repeats every 50 ms until the touch is
 * released or cancelled. Repeats run on java.util.Timer threads, and repeatTimer is swapped under
 * this view's monitor.
 */
package com.brarefen.malib.postform.emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.BackgroundTask;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.StyledButton;

import java.util.Timer;
import java.util.TimerTask;

public class EmojiKeyboard extends ViewGroup {

    /**
     * The one live repeat timer, or null. It is written from the UI thread and from a timer
     * thread, hence volatile plus synchronized swaps.
     */
    private volatile Timer repeatTimer;
    public OnKeyboardListener listener;

    public StyledButton spaceButton;
    public StyledButton backspaceButton;
    public StyledButton enterButton;
    public View divider;

    public EmojiKeyboard(Context context) {
        super(context);

        int bkgArgb = ARGBColor.rgbToInt(247, 247, 248);
        setBackgroundColor(bkgArgb);

        int iconArgb = ARGBColor.rgbToInt(74, 74, 74);
        int textArbg = ARGBColor.rgbToInt(74, 74, 74);

        spaceButton = new StyledButton(context, AppUtils.dpToPx(38.0F), AppUtils.dpToPx(8.0F), StyledButton.ButtonStyle.NONE);
        spaceButton.icon.setImageResource(AppResources.DrawableResources.icon_space);
        spaceButton.setBackgroundColor(Color.TRANSPARENT);
        spaceButton.setImageColor(iconArgb);

        backspaceButton = new StyledButton(context, AppUtils.dpToPx(38.0F), AppUtils.dpToPx(8.0F), StyledButton.ButtonStyle.NONE);
        backspaceButton.icon.setImageResource(AppResources.DrawableResources.icon_backspace);
        backspaceButton.setBackgroundColor(Color.TRANSPARENT);
        backspaceButton.setImageColor(iconArgb);

        enterButton = new StyledButton(context, AppUtils.dpToPx(38.0F), AppUtils.dpToPx(8.0F), StyledButton.ButtonStyle.NONE);
        enterButton.icon.setImageResource(AppResources.DrawableResources.icon_enter);
        enterButton.setBackgroundColor(Color.TRANSPARENT);
        enterButton.setImageColor(iconArgb);

        divider = new View(context);
        // A faint black line, laid out 1dp tall across the top edge in onLayout.
        divider.setBackgroundColor(ARGBColor.toIntArgb(0.1f, 0.0f, 0.0f, 0.0f));

        addView(spaceButton);
        addView(backspaceButton);
        addView(enterButton);
        addView(divider);

        spaceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the press fires; the release and any other action return false and do
                // nothing.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                onKeyClick();

                if (listener != null)
                    listener.onSpaceClick();

                return true;

            }
        });

        backspaceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();

                switch (action) {

                    // Held for one second, this gives one backspace at 0 ms, one at 500 ms, then
                    // ten more at 550, 600, ... 1000 ms.
                    case MotionEvent.ACTION_DOWN:
                        onKeyClick();

                        fireBackspace();

                        // Cancels any timer left from an earlier press, so only one repeat
                        // sequence runs at a time.
                        stopRepeat();
                        final Timer firstTimer = new Timer("keyRepeat0");
                        repeatTimer = firstTimer;
                        firstTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                fireBackspace();

                                synchronized (EmojiKeyboard.this) {
                                    // If the finger was lifted (timer nulled) or a new press
                                    // replaced the timer, the fast repeat is not started.
                                    if (repeatTimer != firstTimer)
                                        return;
                                    // Cancels the timer whose thread is running this task; Java
                                    // monitors are reentrant, so calling the synchronized
                                    // stopRepeat here does not block.
                                    stopRepeat();
                                    repeatTimer = new Timer("keyRepeat1");
                                    repeatTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            fireBackspace();
                                        }
                                    }, 50, 50);
                                }

                            }
                        }, 500);

                        return true;

                    // Ends any pending or running repeat; ACTION_CANCEL also arrives when the
                    // touch is taken away from the button.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRepeat();
                        return true;

                    default:
                        return false;
                }

            }
        });

        enterButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                onKeyClick();

                if (listener != null)
                    listener.onEnterClick();

                return true;

            }
        });

    }

    /**
     * Plays the click sound and sends the accessibility click event, which a touch listener does
     * not trigger on its own.
     */
    public void onKeyClick() {
        this.playSoundEffect(SoundEffectConstants.CLICK);
        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    }

    /**
     * Synchronized with the swap in the timer task, so a release cannot slip between that task's
     * identity check and its new timer. purge drops cancelled tasks, and nulling marks that no
     * repeat is active.
     */
    public synchronized void stopRepeat() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer.purge();
            repeatTimer = null;
        }
    }

    /**
     * Called from the touch handler and from timer threads; the listener call is handed to
     * BackgroundTask.runInBackground rather than made directly.
     */
    public void fireBackspace() {

        BackgroundTask.runInBackground(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onBackspaceClick();
                }

            }
        });

    }

    /**
     * Buttons are placed right to left, each offset by spaceIconMargin.right from the one before.
     * At 60 px button width, a 10 px margin and a 360 px strip: enter at x=290, backspace at
     * x=220, space at x=150.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int screenWidth = r - l;

        final Insets spaceIconMargin = new Insets(AppUtils.dpToPx(6.0F), AppUtils.dpToPx(10.0F), AppUtils.dpToPx(6.0F), AppUtils.dpToPx(10.0F));

        int w2 = enterButton.getMeasuredWidth();
        int h2 = enterButton.getMeasuredHeight();

        int x2 = screenWidth - (spaceIconMargin.right + w2);
        int y2 = 0 + spaceIconMargin.top;
        enterButton.layout(x2, y2, x2 + w2, y2 + h2);

        int w1 = backspaceButton.getMeasuredWidth();
        int h1 = backspaceButton.getMeasuredHeight();

        int x1 = x2 - (spaceIconMargin.right + w1);
        int y1 = 0 + spaceIconMargin.top;
        backspaceButton.layout(x1, y1, x1 + w1, y1 + h1);

        int w0 = spaceButton.getMeasuredWidth();
        int h0 = spaceButton.getMeasuredHeight();

        int x0 = x1 - (spaceIconMargin.right + w0);
        int y0 = 0 + spaceIconMargin.top;
        spaceButton.layout(x0, y0, x0 + w0, y0 + h0);

        divider.layout(0, 0, screenWidth, AppUtils.dpToPx(1.0F));

    }

    /**
     * Each button gets exactly 60dp of width and its own natural height. The strip takes all
     * offered width and a fixed 50dp height, whatever the measure modes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode_w = MeasureSpec.getMode(widthMeasureSpec);
        int mode_h = MeasureSpec.getMode(heightMeasureSpec);

        int size_w = MeasureSpec.getSize(widthMeasureSpec);
        int size_h = MeasureSpec.getSize(heightMeasureSpec);

        int wms = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(60.0F), MeasureSpec.EXACTLY);
        int hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        spaceButton.measure(wms, hms);

        wms = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(60.0F), MeasureSpec.EXACTLY);
        hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        backspaceButton.measure(wms, hms);

        wms = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(60.0F), MeasureSpec.EXACTLY);
        hms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        enterButton.measure(wms, hms);

        setMeasuredDimension(size_w, AppUtils.dpToPx(50.0F));
    }


    /**
     * onBackspaceClick may arrive many times per press while the key is held.
     */
    public interface OnKeyboardListener {
        void onSpaceClick();

        void onEnterClick();

        void onBackspaceClick();
    }

}
