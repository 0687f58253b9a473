/*
 * Delivers a request result, passing the same type T on success and failure.
 */
package com.galrenex.app.usersdk;

public interface QuecResultCallback<T> {
    void onSuccess(T response);

    void onFail(T response);
}
