// Stands in for the app's backend: work orders and devices.
package com.qcloud.liangjian.server;

class OrderApi {
    OrderApi(StubServer s) { }
}
