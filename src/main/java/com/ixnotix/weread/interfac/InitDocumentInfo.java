/*
 * Callback contract that receives a parsed jsoup Document from DocumentInfoObj.
 */
package com.ixnotix.weread.interfac;

import org.jsoup.nodes.Document;

public interface InitDocumentInfo {
	public void getDoc(Document doc);
}
