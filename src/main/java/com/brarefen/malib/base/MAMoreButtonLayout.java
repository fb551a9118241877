/*
 * A relative layout holding one transparent dots button on its right edge; tapping it opens the
 * public url field with an ACTION_VIEW intent, and does nothing while url is null.
 */
package com.brarefen.malib.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.AppUtils;

public class MAMoreButtonLayout extends RelativeLayout {

    private ImageButton moreButton;

    /**
     * Read at tap time, so callers can set or change it after construction.
     */
    public Uri url;

    public MAMoreButtonLayout (Context context){
        super(context);

        moreButton = new ImageButton(context);
        moreButton.setImageResource(AppResources.DrawableResources.icon_dots);
        moreButton.setBackgroundColor(Color.TRANSPARENT);

        // A 60 dp square converted to pixels for the screen density.
        LayoutParams layoutParams = new LayoutParams(AppUtils.dpToPx(60), AppUtils.dpToPx(60));
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        moreButton.setLayoutParams(layoutParams);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl();
            }
        });
        addView(moreButton);

    }

    private void openUrl (){
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // this method does not catch.
        if (url != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
            getContext().startActivity(browserIntent);
        }
    }
}
