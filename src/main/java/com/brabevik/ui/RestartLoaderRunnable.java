/*
 * When run, calls restartLoader on the NetworkFragment given at construction, so that call can be
 * handed around as a Runnable.
 */
package com.brabevik.ui;

final class RestartLoaderRunnable implements Runnable {
    private final NetworkFragment target;
    private final void handle() {this.target.restartLoader();}

    public RestartLoaderRunnable(NetworkFragment owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
