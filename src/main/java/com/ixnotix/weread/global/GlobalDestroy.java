/*
 * beforeAppDestroy passes the select_share subfolder of Constants.PATH_SELECT_SHARE to
 * DataCleanManager.deleteFilesByPath.
 */
package com.ixnotix.weread.global;

import com.ixnotix.weread.manager.DataCleanManager;
import com.ixnotix.weread.utils.Constants;

public class GlobalDestroy {
	public static void beforeAppDestroy(){
		DataCleanManager.deleteFilesByPath(Constants.PATH_SELECT_SHARE+"/select_share");
	}
}
