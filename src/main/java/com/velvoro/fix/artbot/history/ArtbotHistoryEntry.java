/*
 * Menu entry for a filter that is always active and always labeled. The label is the index number,
 * which stays 0 until setIndex is called. Position is set only by the four-argument constructor
 * and is otherwise 0.
 */
package com.velvoro.fix.artbot.history;

import com.velvoro.fix.adjust.AdjustType;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.gui.toolmenu.kind.Activatable;
import com.velvoro.fix.gui.toolmenu.kind.Labeled;

public class ArtbotHistoryEntry extends MenuItemBase implements Activatable, Labeled {

  private int index = 0;
  private AdjustType filter;
  private int position;

  public ArtbotHistoryEntry(AdjustType filter) {
    this.filter = filter;
  }

  /**
   * indexFromStart becomes position, not the displayed index.
   */
  public ArtbotHistoryEntry(int indexFromStart, String text, int iconRes, AdjustType filter) {
    setDisplayName(text);
    setIconRes(iconRes);
    position = indexFromStart;
    this.filter = filter;
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public boolean hasLabel() {
    return true;
  }

  @Override
  public String getLabel() {
    return String.valueOf(getIndex());
  }

  public AdjustType getFilter() {
    return filter;
  }

  public int getIndex() {
    return index;
  }

  public int getPosition() {
    return position;
  }

  public void setIndex(int idx) {
    this.index = idx;
  }
}
