package com.lz.localgameyesd;

import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;

import org.junit.rules.ExternalResource;

import stubserver.GameServer;

/** For each test: the game server stand-in, started and set as the app's server (HttpUtil's setting), stopped after. */
public class ServerRule extends ExternalResource {
    private GameServer server;

    public GameServer server() {
        return server;
    }

    @Override
    protected void before() {
        server = GameServer.start();
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
        server.stop();
    }
}
