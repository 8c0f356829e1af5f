/*
 * An empty class with no members.
 */
package com.calrovik.fantasyDefender.world;

public class Sounds_Old
{
}
