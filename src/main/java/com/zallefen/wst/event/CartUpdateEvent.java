package com.zallefen.wst.event;

/**
 * Posted when goods were added to the cart; flag starts false until the sender sets it.
 */
public class CartUpdateEvent {
    public boolean flag;
}
