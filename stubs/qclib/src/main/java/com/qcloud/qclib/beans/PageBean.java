// Stand-in for com.qcloud.qclib.beans.PageBean: one page of a list for the pull-to-refresh screens.
package com.qcloud.qclib.beans;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {
    private final boolean isFirstPage;
    private final boolean noMore;
    private final List<T> list;

    private PageBean(boolean isFirstPage, boolean noMore, List<T> list) {
        this.isFirstPage = isFirstPage;
        this.noMore = noMore;
        this.list = list;
    }

    public boolean isFirstPage() { return isFirstPage; }
    public boolean getNoMore() { return noMore; }
    public List<T> getList() { return list; }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static class Builder<T> {
        private boolean isFirstPage;
        private boolean noMore;
        private List<T> list = new ArrayList<>();

        public Builder<T> isFirstPage(boolean isFirstPage) { this.isFirstPage = isFirstPage; return this; }
        public Builder<T> noMore(boolean noMore) { this.noMore = noMore; return this; }
        public Builder<T> list(List<T> list) { this.list = list; return this; }

        public PageBean<T> build() { return new PageBean<>(isFirstPage, noMore, list); }
    }
}
