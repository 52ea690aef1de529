// Stand-in for com.qcloud.qclib.materialdesign.enums.DialogAction: which dialog button was pressed.
package com.qcloud.qclib.materialdesign.enums;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
