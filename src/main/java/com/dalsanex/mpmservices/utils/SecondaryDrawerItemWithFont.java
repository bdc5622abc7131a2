package com.dalsanex.mpmservices.utils;

import com.dalsanex.mpmservices.R;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

/**
 * Secondary drawer item that uses this app's own layout instead of the default.
 */
public class SecondaryDrawerItemWithFont extends SecondaryDrawerItem {
    @Override
    public int getLayoutRes() {
        return R.layout.secondary_drawer_item_with_font_layout;
    }
}
