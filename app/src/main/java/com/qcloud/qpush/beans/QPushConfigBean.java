/*
 * Declares no fields or methods, so instances carry no configuration data.
 */
package com.qcloud.qpush.beans;

public class QPushConfigBean {
}
