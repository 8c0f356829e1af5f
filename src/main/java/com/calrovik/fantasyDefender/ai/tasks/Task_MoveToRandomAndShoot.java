/*
 * Wanders the owner between random points in the spawn area while a Task_TargetAndHold child aims
 * and fires after a delay. The child lives in the inherited TaskGroup list: it is added once the
 * delay runs out and removed on stop. Each frame the move direction is pointed at the current
 * point before the group advances, and the task never reports completion.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.TaskGroup;

public class Task_MoveToRandomAndShoot extends TaskGroup {

    /**
     * Seconds left before a new random point is chosen.
     */
    private float _moveTimer;
    private Point _newPos;
    private float _delayTime;
    /**
     * Counts down the start delay; -1 marks that the child has already been added.
     */
    private float _delayTimer;
    private Task_TargetAndHold _task;

    public Task_MoveToRandomAndShoot(float delayTime, float shootTime, float holdTimeMin, float holdTimeMax) {
        _delayTime = delayTime;
        _task = new Task_TargetAndHold(shootTime, holdTimeMin, holdTimeMax);
    }

    public void start(IAIObject owner) {
        super.start(owner);
        _moveToNewPoint(owner);

        // Re-armed on every start, so after a stop, which removed the child, it is added again
        // only after the full delay.
        _delayTimer = _delayTime;
    }

    public void stop(IAIObject owner) {
        super.stop(owner);

        remove(_task);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {

        // With a delay of 0 the child is added on the first call; a negative delay never adds it.
        if (_delayTimer >= 0) {
            _delayTimer -= dt;
            if (_delayTimer <= 0) {
                _delayTimer = -1.0f;
                add(_task);
            }
        }

        _moveTimer -= dt;
        if (_moveTimer < 0) {
            _moveToNewPoint(owner);
        }

        PointF pos = owner.getPosition();

        // The vector from the owner to the point is recomputed every frame, so the heading follows
        // the owner's position.
        owner.setMoveDir(new PointF(_newPos.x - pos.x, _newPos.y - pos.y), false);

        // The group's result is ignored; this task returns false so it keeps running until stopped
        // from outside.
        super.process(dt, owner);

        return false;
    }

    private void _moveToNewPoint(IAIObject owner) {
        // Each point is kept for a random 1 to 5 seconds before a new one is picked.
        _moveTimer = Globals.randomFloat(1.0f, 5.0f);

        Rect rect = owner.getWorld().getSpawnRect();
        // Coordinates are truncated to whole pixels; example: left 0, width 400 and a random 0.5
        // give x 200.
        _newPos = new Point((int)(rect.left + Globals.randomFloat(0.0f, 1.0f) * rect.width()),
                            (int)(rect.top + Globals.randomFloat(0.0f, 1.0f) * rect.height()));
    }
}
