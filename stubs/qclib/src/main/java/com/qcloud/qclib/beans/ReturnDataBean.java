// Stand-in for com.qcloud.qclib.beans.ReturnDataBean: a list answer's data {"list":[...]}.
package com.qcloud.qclib.beans;

import java.util.List;

public class ReturnDataBean<T> {
    private List<T> list;

    public List<T> getList() { return list; }

    /** A page shorter than pageSize is the last one. */
    public boolean noMoreData(int pageSize) { return list == null || list.size() < pageSize; }
}
