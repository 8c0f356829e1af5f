/*
 * Holds five integer bonuses and writes each as a one-line element whose tag is the field name
 * prefixed with "i_". Energy is written last, after silver and base HP.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class ExtraUpgrade {
	public int addDamage_turret1;
	public int addDamage_turret2;
	
	public int extraEnergy;
	public int extraBaseHp;
	public int extraSilver;

	/**
	 * The write order differs from the field order, so anything that reads this output must match
	 * tags by name, not by position.
	 */
	public void save(OutputStreamWriter sw) throws IOException {
		sw.write("<i_addDamage_turret1>"+addDamage_turret1+"</i_addDamage_turret1>\n");
		sw.write("<i_addDamage_turret2>"+addDamage_turret2+"</i_addDamage_turret2>\n");
		sw.write("<i_extraSilver>"+extraSilver+"</i_extraSilver>\n");
		sw.write("<i_extraBaseHp>"+extraBaseHp+"</i_extraBaseHp>\n");
		sw.write("<i_extraEnergy>"+extraEnergy+"</i_extraEnergy>\n");
	}	
}
