/*
 * Tracks which of six default tools have been used. filterUsedTools picks the finished ones from a
 * usage map, and saveToolUsage records finishes in UsageHistory and writes the serialized history
 * to a text file.
 */
package com.velvoro.fix.tools2;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolRegistry;
import com.velvoro.fix.usage.ToolRecord;
import com.velvoro.fix.usage.UsageHistory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

public class ToolUsageTracker {

  public static ArrayList<String> defaultToolNames() {
    var defaultTools = new ArrayList<String>();

    defaultTools.add("face_reshape");
    defaultTools.add("background_removal");
    defaultTools.add("patch");
    defaultTools.add("whiten");
    defaultTools.add("magic");
    defaultTools.add("hair_color");

    return defaultTools;
  }

  /**
   * The result keeps the map's iteration order. For example, patch finished 2 times, crop 5 and
   * whiten 0 gives [patch], since crop is not a default tool.
   */
  public static ArrayList<String> filterUsedTools(Map<String, ToolRecord> toolsRecordsMap) {
    toolsRecordsMap.entrySet().forEach((entry) -> Timber.d("entry_ %s", entry));
    var defaultTools = ToolUsageTracker.defaultToolNames();
    return
        toolsRecordsMap.entrySet()
            .stream()
            .filter((entry) -> defaultTools.contains(entry.getKey()))
            .filter((entry) -> entry.getValue().getCounterFinish() >= 1)
            .map(Map.Entry::getKey)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  /**
   * The LinkedHashSet means each key is recorded once, in insertion order.
   */
  public static void saveToolUsage(LinkedHashSet<String> usedToolList, Context context) {
    Timber.d("usedToolList? %s", usedToolList.toString());
    usedToolList.forEach((key) -> {
      Timber.d("toolObject? %s", (ToolObject) ToolRegistry.toolsByKey.get(key));
      // recordFinish sits inside the log arguments, which Java evaluates before the call, so it
      // runs whether or not logging is on.
      Timber.d("key: %s - %s", key, UsageHistory.getInstance().recordFinish(key));
    });

    var serializedData = UsageHistory.getInstance().serialize();
    com.zhihu.matisse.internal.utils.TextFiles.write(context, serializedData, "ToolUsageHistory.txt");
  }
}
