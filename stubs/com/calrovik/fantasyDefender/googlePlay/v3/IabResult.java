// Stand-in for the in-app billing helper: the result of a billing operation.
package com.calrovik.fantasyDefender.googlePlay.v3;

public class IabResult
{
	private boolean mSuccess;
	private String mMessage;

	IabResult(boolean success, String message)
	{
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	public boolean isFailure()
	{
		return !mSuccess;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
