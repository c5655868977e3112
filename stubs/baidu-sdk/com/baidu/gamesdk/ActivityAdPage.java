// Stand-in for the Baidu game SDK, which no registry serves: its ad page only keeps, in
// BDGameSDK's list of calls, the lifecycle calls that it gets.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onPause() {
		BDGameSDK.record("adPage.onPause");
	}

	public void onResume() {
		BDGameSDK.record("adPage.onResume");
	}

	public void onStop() {
		BDGameSDK.record("adPage.onStop");
	}

	public void onDestroy() {
		BDGameSDK.record("adPage.onDestroy");
	}
}
