/*
 * Aims at a random living Enemy and, once aiming is done or a time limit runs out, calls tryShoot
 * every frame until the shoot time is used up. A target that is absent or dead ends the task at
 * once instead of choosing another, and the target is chosen only on start.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;
import com.calrovik.fantasyDefender.world.Enemy;
import com.calrovik.fantasyDefender.world.GameObject;
import com.calrovik.fantasyDefender.world.GameWorld;

import java.util.ArrayList;

public class Task_TargetToEnemyShoot  implements ITask {

    Enemy _target;
    /**
     * Seconds of aiming left before firing starts even if targeting is still in progress.
     */
    float _targetTimer;
    float _targetTime;
    float _shootTimer;
    float _shootTime;

    public Task_TargetToEnemyShoot(float targetTime, float shootTime)
    {
        _targetTime = targetTime;
        _shootTime = shootTime;
    }

    @Override
    public void start(IAIObject owner) {
        _shootTimer = _shootTime;
        _nextTarget(owner);
    }

    @Override
    public void stop(IAIObject owner) {
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        boolean result = false;

        // No living enemy at start, or the chosen one dying, reports done.
        if (_target == null || _target.isDead()) {
            result = true;
        }
        else {
            // The aim follows the enemy's current center on every frame.
            owner.targetToPos(_target.getCenter(), false);

            if (_targetTimer > 0.0f) {
                _targetTimer -= dt;
            }

            // Example: targetTime 1, shootTime 2, dt 0.5 and still targeting: frame two drives the
            // aim timer to 0 and fires, and firing on frames three to five uses up the shoot time.
            if (_targetTimer <= 0 || !owner.isTargeting()) {
                owner.tryShoot();
                _shootTimer -= dt;
                // Zeroing the aim timer keeps firing on later frames even if targeting resumes.
                _targetTimer = 0;

                result = (_shootTimer <= 0);
            }
        }

        return result;
    }

    private class FindTarget implements GameWorld.IObjectVisitor {
        public ArrayList<Enemy> targets = new ArrayList<Enemy>();

        public boolean process(GameObject object)
        {
            if (object instanceof Enemy)
            {
                Enemy enemy = (Enemy) object;
                if (!enemy.isDead()) {
                    targets.add(enemy);
                }
            }
            return true;
        }
    }

    /**
     * Candidates are living Enemy objects from the static visit; _targetTimer is re-armed even
     * when none is found.
     */
    private void _nextTarget(IAIObject owner)
    {
        GameWorld world = owner.getWorld();

        FindTarget visitor = new FindTarget();

        world.iterateByObjects(GameWorld.UPDATE_STATIC, visitor);

        if (visitor.targets.size() > 0) {
            _target = visitor.targets.get(Globals.random.nextInt(visitor.targets.size()));
        }
        else {
            _target = null;
        }
        _targetTimer = _targetTime;
    }

}
