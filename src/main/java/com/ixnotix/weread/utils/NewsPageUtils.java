/*
 * Checks that a Paper has the fields needed to show it, and logs an error naming the first field
 * that is missing.
 */
package com.ixnotix.weread.utils;

import android.text.TextUtils;

import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.Paper;

public class NewsPageUtils {
	private static String TAG = "NewsPageUtils";
	
	/**
	 * check whether paper or topic data is normal
	 * @param paper_data
	 * @return check result
	 */
	public static boolean checkPaperDataIsNormal(Paper paper_data){
		// paper_data must be non-null. The checks run in order (id, then model, then parse XML),
		// and only the first failure is logged; the result is true only when all three pass.
		boolean result = false;
		if(TextUtils.isEmpty(paper_data.getId())){
			GlobalHelper.logE(TAG + "_checkPaperDataIsNormal:paper_data.getId()_isEmpty!");
		}else if(TextUtils.isEmpty(paper_data.getModel())){
			GlobalHelper.logE(TAG + "_checkPaperDataIsNormal:paper_data.getModel()_isEmpty!");
		}else if(TextUtils.isEmpty(paper_data.getParseXML() + "")){
			GlobalHelper.logE(TAG + "_checkPaperDataIsNormal:paper_data.getParseXML()_isEmpty!");
		}else{
			result = true;
		}
		return result;
	}
}
