// Stand-in for the vivo push SDK (not served): told how turning the channel on ended (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
