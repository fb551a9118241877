/*
 * Routes each launch to the right screen. With no current user it opens the welcome screen. For a
 * share intent it opens the post form with the shared extras. Otherwise it opens the main screen.
 * Every routing helper starts the target with FLAG_ACTIVITY_NEW_TASK plus one more flag, then
 * finishes the calling activity, so it does not stay on the back stack.
 */
package com.brarefen.malib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.welcome.MAWelcomeActivity;
import com.brarefen.sslib.BaseApplication;

public class MAStartActivity extends AppCompatActivity {
    public static void restartApp(Activity a) {
        Intent i = createIntent();
        // Clearing the task removes every existing activity, so the start screen's routing runs
        // again from scratch.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        a.startActivity(i);
        a.finish();
    }

    public static void openSharedPost(Activity a, Intent from_i) {
        Intent i = MAPostFormActivity.newIntent(from_i.getExtras());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        a.startActivity(i);
        a.finish();
    }

    /**
     * With clear set, the whole task is replaced. Otherwise the main screen is placed on top of
     * the home screen. When from_i is non-null, its extras are copied onto the new intent.
     */
    public static void openMain(Activity a, boolean clear, Intent from_i) {
        Intent i = MAMainActivity.createIntent();

        int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        if (clear) {
            flags = flags | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        } else {
            flags = flags | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
        }
        i.setFlags(flags);

        if (from_i != null) {
            i.putExtras(from_i);
        }

        a.startActivity(i);
        a.finish();
    }

    public static void openWelcome(Activity a) {
        Intent i = MAWelcomeActivity.newIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        a.startActivity(i);
        a.finish();
    }

    public static void openMainClearTask(Activity a) {
        openMain(a, true, null);
    }

    public static Intent createIntent() {
        return new Intent(BaseApplication.getInstance().getAppContext(), MAStartActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.getInstance().markInitialized();

        setContentView(R.layout.start_activity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        UserManager userManager = UserManager.getInstance();
        // Routing happens in onStart, so it runs each time this activity becomes visible, and
        // every path finishes it.
        if (userManager.getCurrentUser() == null) {
            openWelcome(MAStartActivity.this);
        } else {
            Intent i = getIntent();
            if (i != null) {
                String action = i.getAction();
                String type = i.getType();

                // Only the action is tested. Any ACTION_SEND intent goes to the post form,
                // whatever its type.
                if (Intent.ACTION_SEND.equals(action)) {
                    openSharedPost(MAStartActivity.this, i);
                    return;
                }
            }

            openMain(MAStartActivity.this, false, null);
        }
    }
}
