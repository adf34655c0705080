package com.prilavio.vpsxprint;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.MobileConnector;

/** The tests' start: the stand-in server of stubs/ for each test, stopped after it. */
public abstract class StandInServer {
    protected MobileConnector server;

    @Before
    public void startServer() throws Exception {
        server = MobileConnector.start(0);
        // FileProvider keeps the roots it read in a static map; Robolectric gives every test new folders.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
