/*
 * Holds when the owner's movement is disabled.
 */
package com.calrovik.fantasyDefender.ai.condition;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ICondition;

public class Cond_BaseReached implements ICondition {

    public boolean check(float dt, IAIObject owner)
    {
        return !owner.isMoveEnabled();
    }
}
