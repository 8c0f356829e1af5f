/*
 * Ability data that adds a radius, a view drawable and a viewRadius.
 */
package com.calrovik.fantasyDefender.gameData;

public class AreaAbilityData  extends AbilityData {
	public int radius;
	public DrawableId view;
	public int viewRadius;
}
