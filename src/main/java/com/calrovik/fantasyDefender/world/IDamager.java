/*
 * Contract for objects that deal damage: an adjustable amount and a piercing flag.
 */
package com.calrovik.fantasyDefender.world;

public interface IDamager
{
  public int getDamage();
  public void setDamage(int damage);
  public boolean isPiercing();
}
