package com.qc.singing;

/**
 * MainApplication without its start-up work (image pipeline, push, analytics, first screen), for
 * tests of single helpers.
 */
public class TestApplication extends MainApplication {
    @Override
    public void onCreate() {
    }
}
