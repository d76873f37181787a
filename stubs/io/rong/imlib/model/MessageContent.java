// Stand-in for RongCloud IMLib 2.x (not served): the base of every message body. Subclasses need
// only a public no-argument constructor and their own fields; nothing is encoded, since messages
// stay on the device.
package io.rong.imlib.model;

public abstract class MessageContent {

    /** No sender info travels with a message here: names come from RongIM's user info. */
    public UserInfo getUserInfo() {
        return null;
    }
}
