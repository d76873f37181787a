// Stand-in for RongCloud IMLib 2.x (not served): the callback types of the on-device chat store.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Holds ErrorCode so that RongIMClient and its callbacks (which implement this) all name it
 * unqualified.
 */
public interface IRongCallback {

    enum ErrorCode {
        /** The client is not connected, so nothing can be sent. */
        NOT_CONNECTED,
        /** A required argument was missing. */
        PARAMETER_ERROR
    }

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
