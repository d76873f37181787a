package com.zallefen.wst.bean;

/**
 * One entry of CartCheckBean's overInventory list. Nothing reads its fields yet, so it carries
 * only the inherited error fields.
 */
public class CartOverBean extends BaseBean {
}
