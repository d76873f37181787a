/*
 * Mutable holder whose only state is a public boolean flag, false until assigned.
 */
package com.zallefen.wst.event;

public class CartCountEvent {
    public boolean flag;
}
