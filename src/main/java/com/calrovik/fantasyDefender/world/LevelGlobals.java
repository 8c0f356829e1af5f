/*
 * Per-level counters and results reached through GameWorld.globals: base damage, gold and silver
 * bonuses, turret position, enemy and kill counts, the win flag and earned mission achievement
 * names.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;

import java.util.ArrayList;

public class LevelGlobals
{
public int g_baseMaxDamage;
public int g_baseTotalDamage;

public int g_goldBonus;
public int g_silverBonus;

public int g_goldBonusAdd;
public int g_silverBonusAdd;


public Point g_turretPos = new Point(0, 0);

public int g_enemyCount;
public int g_killCount;
public int g_enemyMaxCount;

public boolean g_playerWin;
public ArrayList<String> g_missionAchievments = new ArrayList<String>();

}
