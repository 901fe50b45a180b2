package com.brabevik.ui;

final class RestartLoaderRunnable implements Runnable {
    private final Object target;
    private final void handle() {((NetworkFragment)this.target).restartLoader();}

    public RestartLoaderRunnable(Object owner) {
        super();
        this.target = owner;
    }

    public final void run()
    {this.handle();}
}
