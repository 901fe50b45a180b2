/*
 * When run, calls reloadPager on the RefreshClickListener given at construction, so that call can
 * be handed around as a Runnable.
 */
package com.brabevik.ui;

final class ReloadPagerRunnable implements Runnable {
    private final RefreshClickListener target;
    private final void handle() {this.target.reloadPager();}

    public ReloadPagerRunnable(RefreshClickListener owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
