package com.zallefen.wst.event;

/**
 * Posted when an order has been created; flag starts false until the sender sets it.
 */
public class OrderCreatedEvent {
    public boolean flag;
}
