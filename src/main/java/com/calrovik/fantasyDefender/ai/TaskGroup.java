/*
 * Runs a list of ITask children one at a time: each child is started, gets process calls every
 * frame, and is stopped when it reports done, after which the next child is started in the same
 * call. The optional ICondition gates entry into the list and decides, after the last child,
 * whether to wrap to the first or report completion. Without a condition a non-empty list repeats
 * forever.
 */
package com.calrovik.fantasyDefender.ai;

import java.util.ArrayList;

public class TaskGroup implements ITask {
    private IAIObject _owner;
    private ArrayList<ITask> _tasks = new ArrayList<ITask>();
    /**
     * -1 means no child is running; start resets to it, so the next process call re-checks the
     * condition before starting the first child.
     */
    private int _currentTask = -1;
    private ICondition _condition;

    public TaskGroup()
    {
    }

    public TaskGroup(ICondition condition)
    {
        _condition = condition;
    }

    public TaskGroup add(ITask task)
    {
        _tasks.add(task);
        return this;
    }

    public TaskGroup remove(ITask task) {
        _tasks.remove(task);
        return this;
    }

    /**
     * Children receive the owner stored here, so start must run before process.
     */
    public void start(IAIObject owner) {
        _currentTask = -1;
        _owner = owner;
    }

    /**
     * Only the running child is stopped; after the list finishes and the condition fails the index
     * is -1 and nothing is stopped.
     */
    public void stop(IAIObject owner) {
        if (_currentTask >= 0) {
            ITask task = _tasks.get(_currentTask);
            task.stop(owner);
        }
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        boolean result = true;
        ITask task = null;

        // An empty group reports done at once, which Task_MoveToRandomAndShoot relies on until it
        // adds its child.
        if (_tasks.size() == 0)
            return result;

        if (_currentTask >= 0)
        {
            task = _tasks.get(_currentTask);
        }
        else {
            // A failing condition before entry keeps the group idle and reports done without
            // starting any child.
            if (_condition != null && !_condition.check(dt, owner))
            {
                return result;
            }

            _currentTask = 0;
            task = _tasks.get(_currentTask);
            task.start(_owner);
        }

        if (task.process(dt, _owner))
        {
            task.stop(_owner);

            // turn to next task
            _currentTask++;

            if (_currentTask >= _tasks.size())
            {
                if (_condition != null) {
                    // Only at the end of the list does the condition decide; failing resets to -1
                    // and reports done.
                    if (!_condition.check(dt, owner)) {
                        _currentTask = -1;
                        return result;
                    }
                }

                // Example: with three children, finishing the third gives index 3, and 3 % 3 wraps
                // back to 0.
                _currentTask = _currentTask % _tasks.size();
            }

            ITask nextTask = _tasks.get(_currentTask);
            nextTask.start(_owner);
        }

        // Reached whenever a child is running, so the group reports done only on the early returns
        // above.
        result = false;

        return result;
    }
}
