/*
 * Keeps objects in three static in-memory maps for the life of the process, keyed by the caller's
 * flag plus a fixed suffix. Each save overwrites the earlier value for that flag, nothing is ever
 * removed, and a get for a flag never saved returns null.
 */
package com.ixnotix.weread.utils;

import com.engine.note.bean.PagerNotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ObjectAcache {
	private static String SPAN = "SPAN";
	private static Map<String, Object> spanList = new HashMap<String, Object>();
	private static String NOTESBEAN = "NOTESBEAN";
	private static Map<String, ArrayList<PagerNotes>> beanList = new HashMap<String, ArrayList<PagerNotes>>();
	private static String STR = "STR";
	private static Map<String, String> strList = new HashMap<String, String>();

	public static void saveSpanObj(String flag, Object obj) {
		spanList.put(flag + SPAN, obj);
	}

	public static Object getSpanObj(String flag) {
		return spanList.get(flag + SPAN);
	}

	public static void saveNotesObj(String flag, ArrayList<PagerNotes> obj) {
		beanList.put((flag + NOTESBEAN), obj);
	}

	public static ArrayList<PagerNotes> getNotesObj(String flag) {
		return beanList.get(flag + NOTESBEAN);
	}

	public static void saveString(String flag, String str) {
		strList.put(flag + STR, str);
	}

	public static String getString(String flag) {
		return strList.get(flag + STR);
	}
}
