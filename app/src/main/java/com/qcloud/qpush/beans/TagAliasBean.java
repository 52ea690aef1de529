/*
 * A plain mutable holder with no checks. A new instance has action 0, null tags and alias, and
 * aliasAction false, which marks it as a tags request.
 */
package com.qcloud.qpush.beans;

import java.util.Set;

/**
 * One tag or alias request: action (JpushUtil.ACTION_*), alias or tags, and which of the two it is.
 */
public class TagAliasBean {
    private int action;
    private Set<String> tags;
    private String alias;
    private boolean aliasAction;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isAliasAction() {
        return aliasAction;
    }

    public void setAliasAction(boolean aliasAction) {
        this.aliasAction = aliasAction;
    }

    @Override
    public String toString() {
        // Prints tags through the Set's own toString and the alias in quotes; null fields print as
        // null.
        return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "', aliasAction=" + aliasAction + '}';
    }
}
