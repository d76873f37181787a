/*
 * Pairs a public text string, null until assigned, with a public boolean flag.
 */
package com.zallefen.wst.event;

public class TextFlagBean {
    public String text;
    public boolean flag;
}
