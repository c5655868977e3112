// Stand-in for the Baidu game SDK, which no registry serves: the order that BDGameSDK.pay is
// given, kept as its setters get it.
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String mCooperatorOrderSerial;
	private String mProductName;
	private long mTotalPriceCent;
	private int mRatio;
	private String mExtInfo;
	private String mCpUid;

	public void setCooperatorOrderSerial(String serial) {
		mCooperatorOrderSerial = serial;
	}

	public String getCooperatorOrderSerial() {
		return mCooperatorOrderSerial;
	}

	public void setProductName(String name) {
		mProductName = name;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setTotalPriceCent(long cents) {
		mTotalPriceCent = cents;
	}

	public long getTotalPriceCent() {
		return mTotalPriceCent;
	}

	public void setRatio(int ratio) {
		mRatio = ratio;
	}

	public int getRatio() {
		return mRatio;
	}

	public void setExtInfo(String extInfo) {
		mExtInfo = extInfo;
	}

	public String getExtInfo() {
		return mExtInfo;
	}

	public void setCpUid(String uid) {
		mCpUid = uid;
	}

	public String getCpUid() {
		return mCpUid;
	}
}
