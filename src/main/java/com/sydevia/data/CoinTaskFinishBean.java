package com.sydevia.data;

import java.io.Serializable;

/**
 * The reply to a finished coin task: coins awarded and how often the task was done of how many.
 */
public class CoinTaskFinishBean implements Serializable {
    public int awardCoins;
    public int execTimes;
    public int taskTimes;

    public int getAwardCoins() {
        return awardCoins;
    }

    public int getExecTimes() {
        return execTimes;
    }

    public int getTaskTimes() {
        return taskTimes;
    }
}
