package com.brabevik.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view; the pager below the tabs shows the pages.
 */
class MainTabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    MainTabContentFactory(Context context, MainActivity activity) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }
}
