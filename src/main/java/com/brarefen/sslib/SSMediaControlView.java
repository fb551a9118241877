/*
 * Overlays media controls on a translucent background: a seek bar on top, with a row below that
 * holds a centered play/pause button or spinner and the remaining time on the right. Once a player
 * is set, a Timer fires every 33 ms and posts updateUi to the view's Handler, so the widgets are
 * refreshed on the UI thread. Polling starts in setMediaPlayer and again on attach, and stops on
 * detach. updateUi mirrors the player's position and duration, and swaps the button icon only when
 * the playing state changes.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SSMediaControlView extends ViewGroup {
    /**
     * Only left and right are read: left offsets the seek bar, and left plus right is taken off
     * its width.
     */
    private static final Insets sliderMargins = new Insets(
            AppUtils.dpToPx(10.0f),
            AppUtils.dpToPx(20.0f),
            AppUtils.dpToPx(20.0f),
            AppUtils.dpToPx(20.0f));
    /**
     * top is used as both gaps in the vertical stack, right places the time text, and bottom pads
     * the total height.
     */
    private static final Insets controlMargins = new Insets(
            AppUtils.dpToPx(10.0f),
            AppUtils.dpToPx(30.0f),
            AppUtils.dpToPx(20.0f),
            AppUtils.dpToPx(30.0f));

    /**
     * A no-argument Handler binds to the constructing thread's looper, so posted updates run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    MediaImageView playButton;
    SeekBar seekBar;
    TextView timeText;
    ProgressBar progressBar;

    Timer updateTimer;
    MediaController.MediaPlayerControl mediaPlayer;
    /**
     * The playing state the icon currently shows, compared each tick so the icon changes only on
     * transitions.
     */
    boolean playing;
    boolean loading;

    public SSMediaControlView(Context context) {
        super(context);
        this.setBackgroundColor(ARGBColor.toIntArgb(0.3f, 0f, 0f, 0f));

        playing = false;

        playButton = new MediaImageView(context);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        playButton.setImageResource(ResourceIds.DrawableResources.media_control_icon_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    updateUi();
                }
            }
        });

        seekBar = new SeekBar(context);
        seekBar.setThumb(context.getResources().getDrawable(ResourceIds.DrawableResources.slider_thumb_ios7volume_24x24));
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateUi's own setProgress also fires this callback with fromUser false. Seeking
                // only on user drags keeps the polling from seeking the player back into itself.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);

        progressBar = new ProgressBar(context);

        this.addView(playButton);
        this.addView(progressBar);
        this.addView(seekBar);
        this.addView(timeText);

        // Starts with the spinner shown and the button hidden until updateUi first sees playback.
        this.setLoading(true);
    }

    private void startUpdates()
    {
        // Cancels any earlier timer, because both setMediaPlayer and onAttachedToWindow start
        // updates and two timers could otherwise run.
        stopUpdates();

        updateTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so it only posts work to the handler. A 33 ms
        // period gives about 30 refreshes per second.
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });
            }
        }, 0, 33);
    }

    private void stopUpdates()
    {
        if (updateTimer != null)
        {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mediaPlayer != null) {
            startUpdates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdates();
        // Drops updates already posted but not yet run, so none touch the view after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void updateUi()
    {
        if (mediaPlayer == null)
        {
            return;
        }

        int duration = mediaPlayer.getDuration();
        int pos = mediaPlayer.getCurrentPosition();
        // For example, duration 90000 ms and position 30000 ms give left 60000, which is shown as
        // 60 seconds.
        int left = duration - pos;

        seekBar.setMax(duration);
        // Progress is set only once a positive duration is known, which keeps it inside the max
        // just set.
        if (duration > 0)
        {
            seekBar.setProgress(pos);
        }

        timeText.setText(TextUtil.formatDuration(left / 1000, true));

        if (mediaPlayer.isPlaying() != playing)
        {
            if (mediaPlayer.isPlaying())
            {
                playing = true;
                playButton.setImageResource(ResourceIds.DrawableResources.media_control_icon_pause);
                // Loading ends the first time playback is seen; a later pause changes only the
                // icon and does not show the spinner again.
                setLoading(false);
            }
            else
            {
                playing = false;
                playButton.setImageResource(ResourceIds.DrawableResources.media_control_icon_play);
            }
        }
    }

    public void pause()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int ct;
        int cl;
        int frameWidth;
        int frameHeight;
        int right;

        // Stacks the rows: the seek bar starts one top margin down, and the button row starts
        // after the seek bar's height plus another top margin.
        ct = controlMargins.top;

        frameWidth = seekBar.getMeasuredWidth();
        frameHeight = seekBar.getMeasuredHeight();

        cl = sliderMargins.left;
        right = cl + frameWidth;

        seekBar.layout(cl, ct, right, ct + frameHeight);

        ct += frameHeight;
        ct += controlMargins.top;

        frameWidth = playButton.getMeasuredWidth();
        frameHeight = playButton.getMeasuredHeight();

        cl = (width - frameWidth) / 2;
        right = cl + frameWidth;
        playButton.layout(cl, ct, right, ct + frameHeight);

        frameWidth = progressBar.getMeasuredWidth();
        frameHeight = progressBar.getMeasuredHeight();

        cl = (width - frameWidth) / 2;
        right = cl + frameWidth;
        // Centers the spinner vertically within the button row's height. This works even while the
        // button is gone, because onMeasure always measures the button.
        int top = ct + (playButton.getMeasuredHeight() - frameHeight) / 2;
        progressBar.layout(cl, top, right, top + frameHeight);

        frameWidth = timeText.getMeasuredWidth();
        frameHeight = timeText.getMeasuredHeight();

        // Right-aligns the time text at the right margin and centers it vertically in the same
        // row.
        right = width - controlMargins.right;
        cl = right - frameWidth;
        top = ct + (playButton.getMeasuredHeight() - frameHeight) / 2;
        timeText.layout(cl, top, right, top + frameHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        specMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int cl = controlMargins.left;
        int cr = controlMargins.right;

        int sw = width - (sliderMargins.left + sliderMargins.right);

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // The play button is fixed at 50dp square, and the spinner may take up to 50dp each way.
        widthSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(50.0f), MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(50.0f), MeasureSpec.EXACTLY);
        playButton.measure(widthSpec, heightSpec);

        widthSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(50.0f), MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(50.0f), MeasureSpec.AT_MOST);
        progressBar.measure(widthSpec, heightSpec);

        // The seek bar spans the width minus the slider margins and is 50dp tall; the time text
        // wraps its content up to the full width.
        widthSpec = MeasureSpec.makeMeasureSpec(sw, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(50.0f), MeasureSpec.EXACTLY);
        seekBar.measure(widthSpec, heightSpec);

        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        timeText.measure(widthSpec, heightSpec);

        // Height is the 50dp seek bar plus the 50dp button row, plus two top margins and one
        // bottom margin. The width is taken from the spec size whatever its mode.
        this.setMeasuredDimension(width, seekBar.getMeasuredHeight() + controlMargins.top + playButton.getMeasuredHeight() + controlMargins.top + controlMargins.bottom);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

        if (this.loading)
        {
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts polling right away, even before attach; attaching later restarts it through
     * startUpdates.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        startUpdates();
    }
}
