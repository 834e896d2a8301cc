/*
 * Receives an outcome: onSuccess with a result object, onFailure with a message.
 */
package com.ct.auth.tls;

public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(String message);
}
