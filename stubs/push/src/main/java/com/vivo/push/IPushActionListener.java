// Stand-in for vivo push's IPushActionListener: the state code of a command (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
