/*
 * Adds one private cartId with no accessors, so only reflection can set or read it.
 */
package com.zallefen.wst.bean;

public class CartTopBean extends BaseBean {
    private String cartId;
}
