package com.zx.lib;

import com.zx.engine.ShadowGLThread;

import org.junit.Test;

/**
 * Starts the game under Robolectric as the host would, lets the engine stand-in render some
 * frames, prints what the engine got, and ends the game: mvn -B test -Dtest=GameStart
 */
public class GameStart extends GameTestBase {
	@Test
	public void start() throws Exception {
		launch();
		// Gives the render thread 100 ms to render frames before the game is ended.
		Thread.sleep(100);
		close();
		for (String call : ShadowGLThread.getCalls()) {
			System.out.println("engine: " + call);
		}
	}
}
