// Stand-in for the Baidu game SDK, which no registry serves: the settings that init is given.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { LANDSCAPE }

	private int mAppID;
	private String mAppKey;
	private Domain mDomain;
	private Orientation mOrientation;

	public void setAppID(int appID) {
		mAppID = appID;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setDomain(Domain domain) {
		mDomain = domain;
	}

	public Domain getDomain() {
		return mDomain;
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public Orientation getOrientation() {
		return mOrientation;
	}
}
