// Stand-in for RongCloud push 2.x (not served): the phone maker's push channel a message came by.
package io.rong.push;

public enum PushType { VIVO, XIAOMI, HUAWEI }
