/*
 * Gives one process-wide ValueNotifier, created lazily through the holder class on first
 * getInstance, so several pages share one listener list.
 */
package com.zaldanex.allclass.lib_basecore.view.observable;

/**
 * 支持多个页面同时监听的通知
 *
 */
public final class SharedValueNotifier extends ValueNotifier {

    private static class InstanceHolder {
        private final static SharedValueNotifier INSTANCE = new SharedValueNotifier();
    }

    public static SharedValueNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedValueNotifier() {

    }
}
