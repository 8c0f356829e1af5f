/*
 * Uses the same stepping scheme as EnvelopeAngle, for a plain float. set with a positive speed
 * starts a linear move, and timePass advances it and snaps it to the target at the end.
 */
package com.calrovik.fantasyDefender.utils;

public class EnvelopeF
{
	private float tValue;
	private float tDesiredValue;
	private float tFadeLeft;
	private float tChangeSpeed;
	private float tOverFade;
	private boolean bJustFinished;
	
	public EnvelopeF()
	{
	}
	
	public EnvelopeF(float val)
	{
		this.tValue = val;
		this.tDesiredValue = val; 
	}
	
	public float get()
	{
		return this.tValue;
	}
	
	public float getOverFade()
	{
		return tOverFade;
	}
	
	public void set( float tDesiredValue, float speed )
	{	
		boolean b;
		if( (b=speed > 0) || tDesiredValue == this.tValue )
		{
			if( b )
			{
				float dis = tDesiredValue - this.tValue;
				// Example: moving from 2 to 5 at speed 1.5 gives 2 s of fade and a change speed of
				// +1.5 per second.
				float timeLeft = Math.abs(dis) / speed;
				
				this.tFadeLeft = timeLeft;
				this.tDesiredValue = tDesiredValue;
				this.tChangeSpeed = Math.signum(dis) * speed;
			}
			else
			{
				this.tValue = tDesiredValue;
				this.tDesiredValue = tDesiredValue;
				this.tFadeLeft = 0;
			}
		}
		else
		{
			this.tValue = tDesiredValue;
			this.tDesiredValue = tDesiredValue;
			this.tFadeLeft = 0;
		}
	}
	
	public boolean timePass( float dT )
	{
		float tPrevFadeLeft = this.tFadeLeft;
		
		if( this.tFadeLeft > 0 )
		{
			if( this.tFadeLeft <= dT )
			{
				// This is the time left over in the finishing step: with 0.3 s remaining and dT of
				// 0.5, it is 0.2.
				this.tOverFade = dT - this.tFadeLeft;
				this.tFadeLeft = 0;
				this.tValue = this.tDesiredValue;
			}
			else
			{
				this.tOverFade = 0;
				this.tFadeLeft -= dT;
				this.tValue += this.tChangeSpeed * dT;
			}
		}
		
		// True only for the single call that took the fade to zero.
		this.bJustFinished = tPrevFadeLeft > 0 && this.tFadeLeft == 0;
		return this.tFadeLeft > 0;
	}
	
	public boolean justFinished()
	{
		return this.bJustFinished;
	}
}
