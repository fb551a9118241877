package com.brarefen.sslib;

import android.app.Activity;
import android.content.Intent;

/**
 * Implemented by objects that take activity results for the request codes they accept via
 * canHandle.
 */
public interface ActivityResultHandler {

	/**
	 * Checks if the caller interface implementation can handle the given
	 * request code
	 */
	public boolean canHandle(int requestCode);

	/**
	 * called when an activity returns a result
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data);

}
