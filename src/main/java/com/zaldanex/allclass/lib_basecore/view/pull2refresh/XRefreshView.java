package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

/** A pull-to-refresh container, which its footer attaches to. */
public interface XRefreshView {
}
