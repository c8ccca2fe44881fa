/*
 * Ties WordGameServer's life to a test class through JUnit's BeforeClass and AfterClass hooks,
 * which JUnit also runs for each subclass.
 */
package com.dalnonix.findtheword;

import example.wordgame.server.WordGameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The tests of a class that extends this run with the stand-in game server: started before the
 * app's first request, stopped after, so later tests find the server unreachable. Each start is a
 * fresh, empty server.
 */
public abstract class WithServer {

	@BeforeClass
	public static void startServer() {
		WordGameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		WordGameServer.stop();
	}
}
