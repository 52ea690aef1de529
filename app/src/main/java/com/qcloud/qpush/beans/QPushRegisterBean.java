/*
 * Declares no fields or methods; RegisterDispatcher returns a new, empty instance of it.
 */
package com.qcloud.qpush.beans;

public class QPushRegisterBean {
}
