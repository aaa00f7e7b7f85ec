/*
 * Shared height values for list items, the title bar and the bottom bar.
 */
package com.ixnotix.weread.utils;

/**
 * Fields are static but not final, so any code can reassign them.
 */
public class PageConStant {
	/**
	 * 分页数据中的每项的高度
	 */
	public static int FIRST_PAGER_ITEM_HEIGHT = 74;
	/**
	 * 标题栏的高度
	 */
	public static int TITLEBAR_HEIGHT = 90;
	/**
	 * 底部栏的高度
	 */
	public static int BOTTOMBAR_HEIGHT = 52;
}
