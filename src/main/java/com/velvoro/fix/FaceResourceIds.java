/*
 * Groups integer identifiers into named public arrays by kind: filters, stickers, masks, brushes,
 * overlays and tools.
 */
package com.velvoro.fix;

public final class FaceResourceIds
{
  public static final int[] filterIds =
  { 
    2130968649,
    2130969090,
    2130969470,
    2130969728,
    2130969748
  };
  
  public static final int[] stickerIds = 
  {
    2130969445
  };

  public static final int[] maskIds =
          {
            2130968885,
            2130968892
  };

  public static final int[] brushIds =
          {
            2130969530,
            2130969531
  };
  
  public static final int[] overlayIds = 
  {
    2130969752
  };
  
  /**
   * Nineteen consecutive values in ascending order, one step apart.
   */
  public static final int[] toolIds = 
  {
    2130969476,
    2130969477,
    2130969478,
    2130969479,
    2130969480,
    2130969481,
    2130969482,
    2130969483,
    2130969484,
    2130969485,
    2130969486,
    2130969487,
    2130969488,
    2130969489,
    2130969490,
    2130969491,
    2130969492,
    2130969493,
    2130969494
  };
}
