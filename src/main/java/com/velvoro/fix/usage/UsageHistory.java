/*
 * Singleton registry of per-tool usage records, keyed by tool name and serialized with Gson as one
 * JSON object under tool_usage_history. loadHistory reads a saved text file, and restore replaces
 * the map with the parsed one. Each recording method fetches or creates a record, updates it and
 * puts it back into the singleton's map, so a tool appears only once something is recorded for it.
 */
package com.velvoro.fix.usage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class UsageHistory {
    private static UsageHistory instance = new UsageHistory();
    @SerializedName("tool_usage_history")
    private Map<String, ToolRecord> records = new HashMap<>();

    private UsageHistory() {
    }

    public static UsageHistory getInstance() {
        return instance;
    }

    /**
     * Returns a fresh, unstored record for an unknown name; it joins the map only when a caller
     * puts it back, so isSuggested on an unknown tool adds nothing and reports false.
     */
    private ToolRecord getOrCreateRecord(String toolName) {
        ToolRecord toolRecord = getRecords().get(toolName);
        if (null == toolRecord) return new ToolRecord();
        else return toolRecord;
    }

    public static void loadHistory(Context context) {
        // Nothing is loaded when the file is absent, which leaves the current map, initially
        // empty, in place.
        if (com.zhihu.matisse.internal.utils.TextFiles.exists(context, "ToolUsageHistory.txt")) {
            String jsonInput = com.zhihu.matisse.internal.utils.TextFiles.read(context, "ToolUsageHistory.txt");

            UsageHistory usageHistory = getInstance();
            usageHistory.restore(jsonInput);
        }
    }

    public Map<String, ToolRecord> getRecords() {
        return records;
    }


    public String serialize() {
        return toJson();
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this).trim();
    }

    /**
     * A null parse result keeps the current map; otherwise the parsed instance's map replaces it
     * wholesale, dropping records that were not saved.
     */
    public void restore(String jsonInput) {
        Gson gson = new Gson();
        UsageHistory history = gson.fromJson(jsonInput, UsageHistory.class);
        if (null != history) {
            this.records = history.getRecords();
        }
    }

    public ToolRecord markSuggested(String toolName) {
        ToolRecord toolRecord = getOrCreateRecord(toolName);
        toolRecord.markSuggested();
        UsageHistory.getInstance()
                .getRecords().put(toolName, toolRecord);
        return toolRecord;
    }

    public boolean isSuggested(String toolName) {
        return getOrCreateRecord(toolName).isSuggested();
    }

    /**
     * isApply true counts an apply and false a cancel, and either way the last-use time is
     * stamped. recordFinish counts finishes separately and does not touch the timestamp.
     */
    public ToolRecord recordUsage(String toolName, boolean isApply) {
        ToolRecord toolRecord = getOrCreateRecord(toolName);

        if (isApply) {
            toolRecord.recordApply();
        } else {
            toolRecord.recordCancel();
        }

        toolRecord.setLastUse(System.currentTimeMillis());
        UsageHistory.getInstance()
                .getRecords().put(toolName, toolRecord);


        return toolRecord;
    }

    public ToolRecord recordFinish(String toolName) {
        ToolRecord toolRecord = getOrCreateRecord(toolName);

        toolRecord.recordFinish();

        UsageHistory.getInstance()
                .getRecords().put(toolName, toolRecord);
        return toolRecord;
    }

    @Override
    public String toString() {
        return "UsageHistory{" +
                "records=" + records +
                '}';
    }
}
