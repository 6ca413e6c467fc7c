package com.teltetec.mobapp;

import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;
import stubs.syncserver.SyncServer;

/** The sync stand-in with its seed farm, on a free port; the app is pointed at it by its syncurl setting. */
public class FarmServer extends ExternalResource {
    static final Path DIR = Paths.get("stubs/syncserver");
    public SyncServer server;

    @Override
    protected void before() throws Throwable {
        server = SyncServer.start(0, DIR.resolve("target/server.p12"), DIR.resolve("seed-farm.txt"));
        SyncConfig.setSyncUrl("127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
