/*
 * A concrete ToolbarActivity that adds nothing to the base onCreate behaviour.
 */
package com.brarefen.sslib;

import android.os.Bundle;

public class DefaultActivity extends ToolbarActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    	
    }

}
