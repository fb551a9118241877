/*
 * Plays a video from a URL in full screen and keeps the playback position across recreation.
 * handleIntent reads the URL and size from the intent, and a url fragment argument takes
 * precedence. onActivityCreated then starts playback at 0, or at the position saved by
 * onSaveInstanceState. Playback is paused in onStop, and the system UI is hidden every time the
 * fragment resumes.
 */
package com.brarefen.sslib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SSMediaViewFragment extends KeyboardAwareFragment {

    SSVideoPlayerView mediaView;

    String url;
    int width;
    int height;
    int position;

    /**
     * handleIntent reads these same keys; width and height default to 0 there when missing.
     */
    public static void putMediaExtras(Intent intent, String url, int width, int height) {
        intent.putExtra("url", url);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaView = new SSVideoPlayerView(getActivity());
        return mediaView;
    }

    public void hideSystemUi() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override protected void handleIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            width = intent.getIntExtra("width", 0);
            height = intent.getIntExtra("height", 0);
        }

        Bundle extras = getArguments();
        // Applied after the intent values, so a url argument overrides the intent's url.
        if (extras != null && extras.containsKey("url")) {
            url = extras.getString("url");
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        position = 0;
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("currentPosition");
        }
        // url must already be set from the intent or the arguments at this point.
        mediaView.playVideo(Uri.parse(url), position);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stores the playback position under the key that onActivityCreated(Bundle) reads back.
        int currentPosition = mediaView.videoView.getVideoView().getCurrentPosition();
        state.putInt("currentPosition", currentPosition);
    }

    @Override public void onStop() {
        super.onStop();
        // Pausing here stops playback while the fragment is not visible; the position is still
        // read from the video view when state is saved.
        mediaView.controls.pause();
    }

    @Override public void onResume() {
        super.onResume();
        hideSystemUi();
    }
}
