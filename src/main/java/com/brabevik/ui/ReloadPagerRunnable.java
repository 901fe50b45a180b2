package com.brabevik.ui;

final class ReloadPagerRunnable implements Runnable {
    private final Object target;
    private final void handle() {((RefreshClickListener)this.target).reloadPager();}

    public ReloadPagerRunnable(Object owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
