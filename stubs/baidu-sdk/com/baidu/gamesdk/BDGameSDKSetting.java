// Stand-in for the Baidu game SDK, which no registry serves: the settings that init is given.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { DEBUG, RELEASE }

	public enum Orientation { PORTRAIT, LANDSCAPE }

	private int mAppID;
	private String mAppKey;
	private Domain mDomain;
	private Orientation mOrientation;

	public void setAppID(int appID) {
		mAppID = appID;
	}

	public int getAppID() {
		return mAppID;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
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
