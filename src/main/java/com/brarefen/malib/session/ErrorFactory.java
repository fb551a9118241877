/*
 * Builds plain Throwables that carry a message; the incomplete-operation error uses fixed text.
 */
package com.brarefen.malib.session;

public class ErrorFactory {
    public static Throwable incompleteOperationError() {
        return new Throwable("IncompleteOperation");
    }

    public static Throwable createError(String message) {
        return new Throwable(message);
    }
}
