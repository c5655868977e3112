// Stand-in for the Baidu game SDK, which no registry serves: see stubs/baidu-sdk/com/baidu/gamesdk/BDGameSDK.java.
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
