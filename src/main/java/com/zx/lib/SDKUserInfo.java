/*
 * Holds one user's account data, with a getter and setter for each field. The constructor sets
 * every string to empty and the ID to "0", so the getters return non-null values until a setter
 * stores something else.
 */
package com.zx.lib;

public class SDKUserInfo
{
	private String mUserName;
	private String mNickName;
	private String mID;
	/**
	 * Stored as a plain flag with no fixed meaning for true here; it defaults to false.
	 */
	private boolean mSex;
	private String mToken;
	private String mSecretToken;
	private String mSdkName;
	
	public SDKUserInfo()
	{
		mUserName = "";
		mNickName = "";
		mID = "0";
		mSex = false;
		mToken = "";
		mSecretToken = "";
		mSdkName = "";
	}
	public void setUserName(String userName)
	{
		mUserName = userName;
	}
	public String getUserName()
	{
		return mUserName;
	}
	public void setUserNick(String userNick)
	{
		mNickName = userNick;
	}
	public String getNickName()
	{
		return mNickName;
	}
	public void setUserID(String userID)
	{
		mID = userID;
	}
	public String getUserID()
	{
		return mID;
	}
	public void setUserSex(boolean bSex)
	{
		mSex = bSex;
	}
	public boolean getUserSex()
	{
		return mSex;
	}
	public void setUserToken(String userToken)
	{
		mToken = userToken;
	}
	public String getUserToken()
	{
		return mToken;
	}
	public void setUserSecretToken(String userSecretToken)
	{
		mSecretToken = userSecretToken;
	}
	public String getUserSecretToken()
	{
		return mSecretToken;
	}
	public void setSDKName(String sdkName)
	{
		mSdkName = sdkName;
	}
	public String getSDKName()
	{
		return mSdkName;
	}
	
}
