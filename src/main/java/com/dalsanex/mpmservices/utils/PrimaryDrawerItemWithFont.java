/*
 * Drawer item that inflates its own layout resource in place of the default PrimaryDrawerItem
 * layout.
 */
package com.dalsanex.mpmservices.utils;

import com.dalsanex.mpmservices.R;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class PrimaryDrawerItemWithFont extends PrimaryDrawerItem {
    @Override
    public int getLayoutRes() {
        return R.layout.primary_drawer_item_with_font_layout;
    }
}
