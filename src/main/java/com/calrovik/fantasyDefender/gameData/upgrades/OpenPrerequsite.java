/*
 * Pairs a data reference with a level; upgrade data's needOpen fields use it.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.DataRef;

public class OpenPrerequsite {
    public DataRef name;
    public int level;
}
