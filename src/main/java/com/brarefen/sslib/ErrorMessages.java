/*
 * Maps Volley network errors to localized user messages, falling back to the error's own localized
 * message for anything else. It also builds a generic failure exception.
 */
package com.brarefen.sslib;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class ErrorMessages {

    static public Exception failedToCompleteException() {
        return new Exception("FailedToCompleteError");
    }

    /**
     * Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
     * tested first to get its own message. A null error matches no branch and fails with a
     * NullPointerException at getLocalizedMessage.
     */
    public static String messageFor(Throwable error) {
        int resId;
        if (error instanceof ServerError) {
            resId = ResourceIds.AlertStrings.sslib_message_server_error;
        } else if (error instanceof AuthFailureError) {
            resId = ResourceIds.AlertStrings.sslib_message_auth_failure_error;
        } else if (error instanceof ParseError) {
            resId = ResourceIds.AlertStrings.sslib_message_parse_error;
        } else if (error instanceof NoConnectionError) {
            resId = ResourceIds.AlertStrings.sslib_message_no_internet_connection_error;
        } else if (error instanceof TimeoutError) {
            resId = ResourceIds.AlertStrings.sslib_message_timeout_error;
        } else if (error instanceof NetworkError) {
            resId = ResourceIds.AlertStrings.sslib_message_network_error;
        } else {
            return error.getLocalizedMessage();
        }
        return TextUtil.resourceString(resId);
    }
}
