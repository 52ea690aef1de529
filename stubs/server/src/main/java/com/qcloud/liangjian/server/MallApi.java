// Stands in for the app's backend: mall, part orders, payment, after-sales and bills.
package com.qcloud.liangjian.server;

class MallApi {
    MallApi(StubServer s) { }
}
