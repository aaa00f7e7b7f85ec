package com.ixnotix.weread.utils;

/**
 * PopupWindow utils
 */
public class PopupWindowUtils{
	
}
