// Stand-in for com.qcloud.qclib.widget.bottombar.BottomNavigationItem: one tab of the bottom bar (icons and title).
package com.qcloud.qclib.widget.bottombar;

public class BottomNavigationItem {
    final int activeIcon;
    final int title;
    int inactiveIcon;

    public BottomNavigationItem(int activeIconRes, int titleRes) {
        activeIcon = activeIconRes;
        inactiveIcon = activeIconRes;
        title = titleRes;
    }

    public BottomNavigationItem setInactiveIconResource(int iconRes) {
        inactiveIcon = iconRes;
        return this;
    }
}
