/*
 * Per-tool usage counters, serialized by Gson under the snake_case keys given on each field.
 * UsageHistory creates records through the package-private constructor, bumps the apply, cancel
 * and finish counts, stamps the last use and sets the suggested flag; only the finish count has a
 * public getter.
 */
package com.velvoro.fix.usage;

import com.google.gson.annotations.SerializedName;

public class ToolRecord {
    @SerializedName("counter_apply")
    private int counterApply = 0;
    @SerializedName("counter_cancel")
    private int counterCancel = 0;

    public int getCounterFinish() {
        return counterFinish;
    }

    @SerializedName("counter_finish")
    private int counterFinish = 0;

    /**
     * Epoch milliseconds, set from System.currentTimeMillis by UsageHistory.recordUsage.
     */
    @SerializedName("last_use")
    private long lastUse = 0;
    @SerializedName("suggested")
    private boolean suggested = false;

    ToolRecord() {
    }

    @Override
    public String toString() {
        return "ToolRecord{" +
                "counterApply=" + counterApply +
                ", counterCancel=" + counterCancel +
                ", counterFinish=" + counterFinish +
                ", lastUse=" + lastUse +
                ", suggested=" + suggested +
                '}';
    }

    void recordApply() {
        counterApply++;
    }

    void recordCancel() {
        counterCancel++;
    }

    void recordFinish() {
        counterFinish++;
    }

    void markSuggested() {
        suggested = true;
    }

    void setLastUse(long lastUse) {
        this.lastUse = lastUse;
    }

    boolean isSuggested(){
        return suggested;
    }

}
