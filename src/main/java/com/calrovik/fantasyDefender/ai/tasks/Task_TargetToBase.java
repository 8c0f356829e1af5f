/*
 * Picks a random base object to aim at when the task starts and finishes once the owner has
 * stopped rotating and targeting. Candidates come from a visit over the world's static objects:
 * living BaseBuilding objects and every BaseTurret. With none found it aims at x 0 at the owner's
 * own height.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.PointF;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;
import com.calrovik.fantasyDefender.world.BaseBuilding;
import com.calrovik.fantasyDefender.world.BaseTurret;
import com.calrovik.fantasyDefender.world.GameObject;
import com.calrovik.fantasyDefender.world.GameWorld;

import java.util.ArrayList;

public class Task_TargetToBase implements ITask {
    @Override
    public void start(IAIObject owner) {
        // The target is chosen once per start; a building destroyed later does not change the aim.
        PointF target = _selectTarget(owner);
        owner.targetToPos(target, false);
    }

    @Override
    public void stop(IAIObject owner) {
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        return !owner.isRotating() && !owner.isTargeting();
    }

    /**
     * Collects candidates during the world visit; its process returns true for every object.
     */
    private class FindTarget implements GameWorld.IObjectVisitor {
        public ArrayList<GameObject> targets = new ArrayList<GameObject>();

        public boolean process(GameObject object)
        {
            if (object instanceof BaseBuilding)
            {
                BaseBuilding building = (BaseBuilding) object;
                if (building.isAlive()) {
                    targets.add(building);
                }
            }
            else if (object instanceof BaseTurret)
            {
                // Turrets are added without a liveness check, unlike buildings.
                targets.add(object);
            }
            return true;
        }
    }

    private PointF _selectTarget(IAIObject owner)
    {
        GameWorld world = owner.getWorld();

        FindTarget visitor = new FindTarget();

        world.iterateByObjects(GameWorld.UPDATE_STATIC, visitor);

        // Each candidate has equal chance; example: two buildings and one turret give each one a
        // third.
        return visitor.targets.size() > 0 ? visitor.targets.get(Globals.random.nextInt(visitor.targets.size())).getCenter() :
                new PointF(0, owner.getY());
    }
}
