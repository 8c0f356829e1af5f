/*
 * Animates an angle in radians toward a target at a fixed angular speed, turning the short way
 * round the circle. setRad or setDeg starts a turn and records how long it lasts. timePass is
 * called each frame with the elapsed seconds and steps the value. justFinished and getOverFade
 * then report on the step that ended the turn.
 */
package com.calrovik.fantasyDefender.utils;

public class EnvelopeAngle
{
	private float tValue;
	private float tDesiredValue;
	private float tFadeLeft;
	private float tChangeSpeed;
	private float tOverFade;
	private boolean bJustFinished;
	
	public EnvelopeAngle()
	{
	}
	
	public EnvelopeAngle(float val)
	{
		this.tValue = val;
		this.tDesiredValue = val; 
	}
	
	public float getRad()
	{
		return this.tValue;
	}
	
	public float getDeg()
	{
		return MathUtils.rad2deg(this.tValue);
	}
	
	public float getOverFade()
	{
		return tOverFade;
	}
	
	public boolean isChanging()
	{
		return this.tValue != this.tDesiredValue;
	}
	
	public void setDeg( float angleDeg, float degPerSec )
	{
		this.setRad(MathUtils.deg2rad(angleDeg), MathUtils.deg2rad(degPerSec));
	}
	
	public void setRad( float angleRad, float radPerSec )
	{	
		if( radPerSec > 0 )
		{
			float tDesiredValue = (angleRad + MathUtils.F_2_PI) % MathUtils.F_2_PI;
			
			// Bring the current angle into [0, 2PI) and take the shortest way round
			this.tValue = (this.tValue + MathUtils.F_2_PI) % MathUtils.F_2_PI;
			float dis = this.tValue - tDesiredValue;
			// Example: turning from 350° to 10° gives dis of about 5.93 rad, which is above PI, so
			// it becomes about -0.35. The speed sign then makes the value rise through 2PI, and it
			// may pass 2PI until timePass snaps it to the target.
			if( dis > MathUtils.F_PI )
				dis = this.tValue - tDesiredValue - MathUtils.F_2_PI;
			else
			if( dis < -MathUtils.F_PI )
				dis = this.tValue - tDesiredValue + MathUtils.F_2_PI;

			float timeLeft = Math.abs(dis) / radPerSec;

			// Turns of 0.01 s or less jump straight to the target, as does a nonpositive speed
			// below, which also skips the wrap into [0, 2PI).
			if( timeLeft <= 0.01f )
			{
				this.tValue = tDesiredValue;
				this.tDesiredValue = this.tValue;
				this.tFadeLeft = 0;
			}
			else
			{
				this.tFadeLeft = timeLeft;
				this.tDesiredValue = tDesiredValue;
				if( dis == 0 )
				{
					this.tDesiredValue = this.tValue;
					this.tFadeLeft = 0;
				}
				else
					this.tChangeSpeed = Math.signum(dis) * -radPerSec;
			}
		}
		else
		{
			this.tValue = angleRad;
			this.tDesiredValue = angleRad; 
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
		
		this.bJustFinished = tPrevFadeLeft > 0 && this.tFadeLeft == 0;
		return this.tFadeLeft > 0;
	}
	
	public boolean justFinished()
	{
		return this.bJustFinished;
	}
}
