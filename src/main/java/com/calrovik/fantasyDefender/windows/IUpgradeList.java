/*
 * Callback that a list implements to act on a chosen UpgradeItem.
 */
package com.calrovik.fantasyDefender.windows;

public interface IUpgradeList {
	public void doSelectUpgrade(UpgradeItem item);
}
