/*
 * Hosts the icon selector screen by inflating its layout resource. newIntent builds the launch
 * intent and stores the user's index in it through MAIconSelectorFragment's helper.
 */
package com.brarefen.malib.iconselector;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.Account;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

/**
 * 아이콘 선택 화면을 위한 액티비티
 */
public class MAIconSelectorActivity extends ToolbarActivity {

    /**
     * 액티비티를 만드는 인텐트
     * @return 인텐트
     * @param user 유저 정보
     */
    public static Intent newIntent(Account user) {
        // Uses the application context, so the intent can be built without an activity.
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAIconSelectorActivity.class);
        MAIconSelectorFragment.putUserIndex(intent, user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.icon_selector_activity);
    }
}
