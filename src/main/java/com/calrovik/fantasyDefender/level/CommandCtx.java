/*
 * Shared context passed to wave commands: the world, the HUD, a power multiplier and a
 * visible-enemy cap. It also hands out lane fractions from shuffled batches of five, so each batch
 * covers all five positions once.
 */
package com.calrovik.fantasyDefender.level;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.windows.IGameHUD;
import com.calrovik.fantasyDefender.world.GameWorld;

import java.util.ArrayList;

public final class CommandCtx {
	public GameWorld    world;
	public IGameHUD     hud;
	/**
	 * The default of 1 leaves wave power unscaled.
	 */
	public float        powerMult = 1;
	/**
	 * Zero or less disables the cap checks in CmdEnemyWave.
	 */
	public int maxVisibleEnemies;

    private static final int NUM_SPAWN_PLACES_RAND = 100;
	
	private ArrayList<Integer> _spawnPlaces = new ArrayList<Integer>();

	public CommandCtx(IGameHUD hud, GameWorld world) {
		this.world = world;
		this.hud = hud;
	}
	
	/**
	 * Refills the list with 0 to 4, then does 100 random swaps. Each swap uses two distinct
	 * indexes, so no swap is wasted.
	 */
	private void _makeSpawnPlaces() {
	    _spawnPlaces.clear();
        for (int i = 0; i < 5; ++i) {
            _spawnPlaces.add(i);
        }
        int iterations = NUM_SPAWN_PLACES_RAND;
        while (iterations-- > 0) {
            int i1, i2;
            do {
                i1 = Globals.random.nextInt(5);
                i2 = Globals.random.nextInt(5);
            } while (i1 == i2);
            Integer temp = _spawnPlaces.get(i1);
            _spawnPlaces.set(i1, _spawnPlaces.get(i2));
            _spawnPlaces.set(i2, temp);
        }
	}
	
	/**
	 * Takes the last entry and refills only when the list is empty. Five calls therefore return 0,
	 * 0.25, 0.5, 0.75 and 1 in some order; an entry of 3, for example, gives 3 / 4.0 = 0.75.
	 */
	public final float getRandSpawnK() {
		if (_spawnPlaces.size() == 0) {
	        _makeSpawnPlaces();
		}
		int i = _spawnPlaces.remove(_spawnPlaces.size()-1);
		return i / 4.0f;
	}
}
