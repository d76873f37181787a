/*
 * Root of every bean here: gives all subclasses public err_msg and error fields and makes them
 * Serializable, with no serialVersionUID declared.
 */
package com.zallefen.wst.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public String err_msg;
    public int error;
}
