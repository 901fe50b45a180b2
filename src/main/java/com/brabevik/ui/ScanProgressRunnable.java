/*
 * When run, calls updateScanProgress on the NetworkFragment given at construction, so that call
 * can be handed around as a Runnable.
 */
package com.brabevik.ui;

final class ScanProgressRunnable implements Runnable {
    private final NetworkFragment target;
    private final void handle() {this.target.updateScanProgress();}

    public ScanProgressRunnable(NetworkFragment owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
