/*
 * Holder for a single public int count, which is zero until assigned.
 */
package com.zallefen.wst.event;

public class CounterBean {
    public int count;
}
