package com.zallefen.wst.event;

/**
 * Posted when the account that logged in is a store owner's.
 */
public class StoreEvent {
    public boolean isStore;
}
