/*
 * Records one tab's tag, fragment class and argument bundle; TabPagerAdapter.getItem builds the
 * tab's fragment from the class and the bundle.
 */
package com.calsabex.food.adapter;

import android.os.Bundle;

final class TabInfo {
    @SuppressWarnings("unused")
    private final String tag;
    final Class<?> fragmentClass;
    final Bundle arguments;

    TabInfo(String tag, Class<?> clss, Bundle args) {
        this.tag = tag;
        this.fragmentClass = clss;
        this.arguments = args;
    }
}
