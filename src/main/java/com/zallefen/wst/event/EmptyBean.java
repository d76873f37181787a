/*
 * Has no fields or methods, so an instance conveys nothing but its type.
 */
package com.zallefen.wst.event;

public class EmptyBean {

}
