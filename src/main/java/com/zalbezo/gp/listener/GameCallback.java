/*
 * Three-outcome callback: success, cancel or error, with no data passed.
 */
package com.zalbezo.gp.listener;

public interface GameCallback {

    void onSuccess();

    void onCancel();

    void error();
}
