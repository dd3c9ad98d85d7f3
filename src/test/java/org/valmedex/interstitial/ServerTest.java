/*
 * Gives each test a new ad server on the config's fixed port, then a new Events recorder and a
 * host activity that registers it as the app callback. Afterwards the SDK's threads are joined
 * before the server stops, so that no late request meets a closed port.
 */
package org.valmedex.interstitial;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valmedex.adserver.AdServer;

/** Base of the tests run with the stand-in ad server, a host activity and the app's listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    AdServer server;
    TestSupport.Events events;
    Activity host;

    @Before
    public void startServer() throws Exception {
        server = new AdServer(AdServer.CONFIG_PORT);
        events = new TestSupport.Events();
        host = TestSupport.host(events);
    }

    @After
    public void stopServer() throws Exception {
        TestSupport.joinSdkThreads();
        server.stop();
    }
}
