/*
 * Holds one InitDocumentInfo callback and forwards a parsed jsoup Document to it.
 */
package com.ixnotix.weread.interfac;

import org.jsoup.nodes.Document;

public class DocumentInfoObj {
    public InitDocumentInfo initDocumentInfo;

    public DocumentInfoObj() {
    }

    public void setDoc(InitDocumentInfo callBack) {
        initDocumentInfo = callBack;
    }

    public void setDocumentInfo(Document doc) {
        // setDoc must have been called first.
        initDocumentInfo.getDoc(doc);
    }
}
