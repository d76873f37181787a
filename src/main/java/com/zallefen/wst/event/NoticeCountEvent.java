/*
 * Mutable holder with one public boolean field, false until set, and no behavior.
 */
package com.zallefen.wst.event;

public class NoticeCountEvent {
    public boolean flag;
}
