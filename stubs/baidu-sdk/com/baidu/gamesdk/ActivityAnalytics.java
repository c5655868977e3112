// Stand-in for the Baidu game SDK, which no registry serves: its analytics only keep, in
// BDGameSDK's list of calls, the lifecycle calls that they get.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
	}

	public void onPause() {
		BDGameSDK.record("analytics.onPause");
	}

	public void onResume() {
		BDGameSDK.record("analytics.onResume");
	}
}
