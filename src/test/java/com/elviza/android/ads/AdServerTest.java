package com.elviza.android.ads;

import org.junit.After;
import org.junit.Before;

import adserver.AdServer;

/** An SDK test: the ad server stand-in runs, with the example's init config, while it runs. */
abstract class AdServerTest {

    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdsTestRun.startServer();
    }

    @After
    public void stopServer() {
        // Stopped after every test, because startServer starts one before every test.
        server.stop();
    }
}
