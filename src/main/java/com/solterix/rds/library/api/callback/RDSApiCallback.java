/*
 * Outcome of one RDSApiClient request, delivered on the main thread.
 */
package com.solterix.rds.library.api.callback;

public interface RDSApiCallback<T> {
    void onSuccess(T response);
    void onFailure(String msg);
}
