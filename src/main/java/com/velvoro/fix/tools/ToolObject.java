/*
 * Serializable description of one tool: its ToolType, resource ids for name, description, icon,
 * thumbnail and video, whether it needs a face, and a set of boolean flags. The ids are fixed by
 * the constructor, while the flags start false and the setters can only turn them on, which
 * ToolRegistry and ToolOrderLoader do on shared instances.
 */
package com.velvoro.fix.tools;

import com.velvoro.fix.brush.ToolType;

import java.io.Serializable;

public class ToolObject implements Serializable {
	private ToolType toolType;
	private int toolNameRes;
	private int toolDescriptionRes;

	private int toolIconRes;
	private int toolThumbnailRes;
	private int toolVideoRes;

	/**
	 * Fixed at construction; ToolRegistry.sortByMustHaveFace places tools that need a face after
	 * those that don't.
	 */
	private boolean mustHaveFace;
	/**
	 * No method resets these flags to false, so once a setter turns one on for a shared registry
	 * instance, it stays on for every later user.
	 */
	private boolean autoOrManualMode = false;
	private boolean underConstruction = false;
	private boolean withPremiumBadge = false;
	private boolean isHighlighted = false;
	private boolean isCategory = false;
	private boolean isSubTool = false;

	public ToolObject(ToolType toolType, int toolNameRes, int toolDescriptionRes, int toolIconRes, int toolThumbnailRes, int toolVideoRes, boolean mustHaveFace) {
		this.toolType = toolType;
		this.toolNameRes = toolNameRes;
		this.toolDescriptionRes = toolDescriptionRes;
		this.toolIconRes = toolIconRes;
		this.toolThumbnailRes = toolThumbnailRes;
		this.toolVideoRes = toolVideoRes;
		this.mustHaveFace = mustHaveFace;
	}

	public int getToolDescriptionRes() {
		return toolDescriptionRes;
	}

	public int getToolIconRes() {
		return toolIconRes;
	}

	public int getToolNameRes() {
		return toolNameRes;
	}

	public int getToolThumbnailRes() {
		return toolThumbnailRes;
	}

	public ToolType getToolType() {
		return toolType;
	}

	public int getToolVideoRes() {
		return toolVideoRes;
	}

	/**
	 * Returns whether the tool has both a preview thumbnail and a video.
	 *
	 * @return true if both thumbnail & video are set
	 */
	public boolean hasThumbnailAndVideo() {
		// The registry passes 0 where a tool has no thumbnail or video. LIGHT_FX is built with 0
		// and 0, so it returns false.
		return toolThumbnailRes != 0 && toolVideoRes != 0;
	}

	public boolean isAutoOrManualMode() {
		return autoOrManualMode;
	}

	public boolean isCategory() {
		return isCategory;
	}

	public boolean isMainTool() {
		return !isSubTool;
	}

	public boolean isMustHaveFace() {
		return mustHaveFace;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public boolean isSubTool() {
		return isSubTool;
	}

	public boolean isUnderConstruction() {
		return underConstruction;
	}

	public boolean isWithPremiumBadge() {
		return withPremiumBadge;
	}

	/**
	 * Returns this so the call can be chained onto the constructor inside a registry put.
	 * setCategory does the same, while the other setters return void.
	 */
	public ToolObject setAutoOrManualMode() {
		this.autoOrManualMode = true;
		return this;
	}

	public ToolObject setCategory() {
		this.isCategory = true;
		return this;
	}

	public void setSubTool() {
		isSubTool = true;
	}

	public void setHighlighted() {
		isHighlighted = true;
	}

	public void setUnderConstruction() {
		underConstruction = true;
	}

	@Override
	public String toString() {
		return "ToolObject{" + "\n" +
		"toolType=" + toolType + "\n" +
		", toolNameRes=" + toolNameRes + "\n" +
		", toolDescriptionRes=" + toolDescriptionRes +
		", toolIconRes=" + toolIconRes + "\n" +
		", toolThumbnailRes=" + toolThumbnailRes +
		", toolVideoRes=" + toolVideoRes +
		", mustHaveFace=" + mustHaveFace + "\n" +
		(autoOrManualMode ? "AutoOrManualMode" + "\n" : "") +
		(underConstruction ? "UnderConstruction" + "\n" : "") +
		(withPremiumBadge ? "withPremiumBadge" + "\n" : "") +
		(isSubTool ? "isSubTool" + "\n" : "") +
		(isCategory ? "isCategory" + "\n" : "") +
		'}' + "\n" + "\n";
	}

	public void setWithPremiumBadge() {
		withPremiumBadge = true;
	}

	/**
	 * Availability is the inverse of the under-construction flag, which ToolOrderLoader sets for
	 * keys prefixed with '*'.
	 */
	public boolean isAvailable() {
		return !underConstruction;
	}
}
