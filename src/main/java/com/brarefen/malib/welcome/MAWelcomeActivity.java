/*
 * Shows the welcome screen: newIntent builds an explicit intent for it, and onCreate sets the
 * welcome layout and, on Lollipop and later, colours the status bar from the shared appearance.
 */
package com.brarefen.malib.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brarefen.malib.R;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAWelcomeActivity extends ToolbarActivity {
    public static Intent newIntent() {
        return new Intent(BaseApplication.getInstance().getAppContext(), MAWelcomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Appearance.getInstance().cellSubtitleColor.toInt());
        }
    }
}
