/*
 * Pairs a public String-to-String map, null until assigned, with a public boolean flag.
 */
package com.zallefen.wst.event;

import java.util.Map;

public class MapFlagBean {
    public Map<String, String> map;
    public boolean flag;
}
