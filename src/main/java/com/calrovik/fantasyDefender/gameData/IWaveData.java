package com.calrovik.fantasyDefender.gameData;

/**
 * Marker interface, used to combine some classes (wave data, message, tutorial) in one array.
 */
public interface IWaveData
{
}
