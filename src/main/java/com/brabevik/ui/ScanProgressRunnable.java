package com.brabevik.ui;

final class ScanProgressRunnable implements Runnable {
    private final Object target;
    private final void handle() {((NetworkFragment)this.target).updateScanProgress();}

    public ScanProgressRunnable(Object owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
