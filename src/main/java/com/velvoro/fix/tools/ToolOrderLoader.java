/*
 * Fetches tool key strings, preferring remote config over a bundled JSON asset, then maps each key
 * to its ToolRegistry entry after stripping flag prefixes. parseToolKeys streams its argument, so
 * a null from loadToolOrder must be handled first.
 */
package com.velvoro.fix.tools;

import android.content.Context;

import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.util.JsonListParser;
import com.velvoro.fix.util.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import logging.core.Logger;

public class ToolOrderLoader {
	public static ArrayList<String> loadToolOrder(Context context) {
		// A non-null remote list is used as-is, even an empty one. Only null triggers the asset
		// fallback, and an IOException there is logged and leaves the result null.
		ArrayList<String> toolsFromServer = RemoteConfigHelper.getInstance().getToolsOrder();
		Logger.debug("toolsFromServer: %s", toolsFromServer);
		if (toolsFromServer == null) {
			try {
				String json = AssetReader.readAsset(context, "talmenia/tools_order_array.json");
				toolsFromServer = JsonListParser.parseStringList(json);
			} catch (IOException e) {
				Logger.error(e);
			}
		}
		return toolsFromServer;
	}

	// Optional prefixes: '*' under construction, '$' premium, '/' sub tool, '^' category
	private static final Pattern toolKeyPattern = Pattern.compile("(?<construction>\\*)?(?<premium>\\$)?(?<subtool>/)?(?<category>\\^)?(?<name>.+)");

	public static Stream<ToolObject> parseToolKeys(ArrayList<String> keys) {
		return keys.stream()
		.map(String::trim)
		.map(key -> {
			Matcher matcher = toolKeyPattern.matcher(key);

			String construction = null;
			String premium = null;
			String subtool = null;
			String category = null;

			Logger.debug("key %s", key);

			// Prefixes must appear in the pattern's order. For "$*magic", construction stays
			// unmatched, "$" is taken as premium, and the name becomes "*magic", which has no
			// registry entry and is filtered out.
			if (matcher.find()) {
				construction = matcher.group("construction");
				premium = matcher.group("premium");
				subtool = matcher.group("subtool");
				category = matcher.group("category");
				key = matcher.group("name");
				Logger.debug("name? %s", key);
			}

			// Entries are the shared registry instances, so flags set here persist on them. The
			// stream is lazy, so the flags are applied only when a terminal operation consumes it.
			ToolObject toolObject = ToolRegistry.toolsByKey.get(key);
			if (toolObject != null) {
				if (construction != null) {
					toolObject.setUnderConstruction();
				}
				if (premium != null) {
					toolObject.setWithPremiumBadge();
				}
				if (subtool != null) {
					toolObject.setSubTool();
				}
				if (category != null) {
					toolObject.setCategory();
				}
			}

			Logger.debug("toolObject_ %s", toolObject);
			return toolObject;
		})
		.filter(Objects::nonNull);
	}
}
