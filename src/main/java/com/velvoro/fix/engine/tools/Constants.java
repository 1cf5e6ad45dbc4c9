/*
 * Groups string keys and integer codes as public static final constants. Because they are
 * compile-time constants, Java inlines them into every class that reads them, so changing a value
 * requires rebuilding those classes.
 */
package com.velvoro.fix.engine.tools;

public class Constants
{
	public static final String TOOL_KEY = "TOOL_KEY";
	public static final String SELECTED_FILTER_KEY = "SELECTED_FILTER_KEY";
	public static final String SELECTED_IMAGE_KEY = "SELECTED_IMAGE_KEY";
	public static final String SELECTED_DEMO_IMAGE_KEY = "SELECTED_DEMO_IMAGE_KEY";	
	public static final String DEMO_PIC_RES = "DEMO_PIC_RES";
	public static final String USED_DEMO_PIC = "USED_DEMO_PIC";
	public static final String FROM_WHERE_SELECTED_PIC = "FROM_WHERE_SELECTED_PIC";
	public static final String URI_BITMAP_PATH = "URI_BITMAP_PATH";
	public static final String URI_PIC_PATH = "URI_PIC_PATH";
	
	/**
	 * Each screen code is a distinct integer; two equal codes could not be told apart by a
	 * comparison.
	 */
	public static final int TYPE_MAIN_ACITIVTY = 1;
	public static final int TYPE_TOOLS_ACITIVTY = 2;
	public static final int TYPE_CROP_ACITIVTY = 3;	
	public static final int TYPE_FILTERS_ACITIVTY = 4;
	public static final int TYPE_PREMIUM_ACITIVTY = 5;
	
	public static final String FINGERSIZE_KEY = "FINGERSIZE_KEY";
	
	public static final String PREMIUM_PRODUCT_ID = "com.velvoro.fix.pro";
	public static final String PREMIUM_TRAIL_ONE_YEAR = "com.velvoro.fix.year.andtrial";
	public static final String PREMIUM_SUBSCRIPTION_HALF_YEAR = "com.velvoro.fix.half.year.subscription";
	public static final String PREMIUM_SUBSCRIPTION_ONE_YEAR = "com.velvoro.fix.year.subscription";
	public static final String PREMIUM_SUBSCRIPTION_ONE_MONTH = "com.velvoro.fix.month.subscription";
	
	public static final String PREMIUM_LICENSE_KEY = "YOUR_LICENSE_KEY";
}
