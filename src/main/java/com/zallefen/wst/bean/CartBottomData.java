package com.zallefen.wst.bean;

/**
 * Declares no fields of its own and carries only the inherited err_msg and error.
 */
public class CartBottomData extends BaseBean {
}
