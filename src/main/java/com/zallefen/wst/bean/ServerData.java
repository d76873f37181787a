/*
 * Public-field record of a name, an address and a check flag; it is Serializable, unlike the
 * BaseBean types.
 */
package com.zallefen.wst.bean;

import java.io.Serializable;

public class ServerData implements Serializable {


    /**
     * 名称
     */
    public String name;
    /**
     * 地址
     */
    public String devUrl;

    /**
     * 是否选中
     */
    public boolean isCheck;

    @Override
    public String toString() {
        // With name "dev" and devUrl "u" this gives "dev:\nbaseUrl=u"; a null field prints as
        // "null".
        return name + ":\nbaseUrl=" + devUrl;
    }
}
