// Stand-in for com.qcloud.qclib.base.module.BaseModuleImpl: base of the classes a module's @ProxyTarget names.
package com.qcloud.qclib.base.module;

public class BaseModuleImpl {
}
