// Stand-in for the Baidu game SDK, which no registry serves: see stubs/baidu-sdk/com/baidu/gamesdk/BDGameSDK.java.
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
