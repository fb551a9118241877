/*
 * Shows a video full-size on black, with the video centered in a LinearLayout and the media
 * controls pinned across the bottom. The MediaView's VideoView is handed to the controls as their
 * player, so their polling starts during construction. Once the video is prepared it loops, shows
 * the controls, and sets the view's aspect from the video size. Tapping the view toggles the
 * controls, using the controlsVisible flag.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SSVideoPlayerView extends ViewGroup {
    public MediaView videoView;
    public LinearLayout container;
    public SSMediaControlView controls;

    boolean controlsVisible;

    public SSVideoPlayerView(Context context) {
        super(context);

        this.setBackgroundColor(Color.CYAN);

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);

        videoView = new MediaView(context);
        videoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        videoView.setLayoutParams(params);
        // Hides the still image so only the video surface shows.
        videoView.mainImage.setVisibility(View.GONE);

        controls = new SSMediaControlView(context);

        container.addView(videoView);
        this.addView(container);
        this.addView(controls);

        this.setBackgroundColor(Color.BLACK);

        controlsVisible = false;

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlsVisible(!controlsVisible);
            }
        });

        // The VideoView is passed as the MediaPlayerControl, and this call also starts the
        // controls' polling timer.
        controls.setMediaPlayer(videoView.getVideoView());
        videoView.getVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Aspect is height over width, so 1280x720 gives 0.5625. An unknown size
                        // falls back to 1.
                        if (width > 0 && height > 0) {
                            videoView.setAspect((float) height / width);
                        }
                        else {
                            videoView.setAspect(1.0f);
                        }
                    }
                });
                // Controls appear once the video is prepared, which also sets the toggle flag
                // true.
                setControlsVisible(true);
            }
        });
    }

    /**
     * The seek comes before playback, and VideoView keeps a seek made before preparation and
     * applies it once prepared.
     */
    public void playVideo(Uri videoUrl, int seekMs) {
        videoView.getVideoView().setVideoURI(videoUrl);
        videoView.getVideoView().seekTo(seekMs);
        videoView.getVideoView().start();
    }

    /**
     * INVISIBLE rather than GONE keeps the controls measured and laid out, so showing them again
     * causes no relayout.
     */
    public void setControlsVisible(boolean controlsVisible) {
        if (controlsVisible) {
            controls.setVisibility(View.VISIBLE);
            this.controlsVisible = true;
        }
        else {
            controls.setVisibility(View.INVISIBLE);
            this.controlsVisible = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int ct;
        int cl;
        int frameWidth;
        int frameHeight;
        int right;

        frameWidth = container.getMeasuredWidth();
        frameHeight = container.getMeasuredHeight();

        // The container is measured to the exact full size, so the centering gives offsets of zero
        // here.
        cl = (width - frameWidth) / 2;
        right = cl + frameWidth;
        ct = (height - frameHeight) / 2;
        container.layout(cl, ct, right, ct + frameHeight);

        frameWidth = controls.getMeasuredWidth();
        frameHeight = controls.getMeasuredHeight();

        cl = (width - frameWidth) / 2;
        right = cl + frameWidth;
        // Bottom-aligns the controls at their own measured height.
        ct = height - frameHeight;
        controls.layout(cl, ct, right, ct + frameHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        specMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int frameWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int frameHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        container.measure(frameWidthSpec, frameHeightSpec);

        frameWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Controls get an unspecified height so they report the stacked height they compute
        // themselves.
        frameHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        controls.measure(frameWidthSpec, frameHeightSpec);

        // Takes the spec sizes whatever their mode, so the parent must give this view real bounds.
        this.setMeasuredDimension(width, height);
    }
}
