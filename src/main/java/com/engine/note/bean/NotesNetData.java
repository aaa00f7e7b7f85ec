package com.engine.note.bean;

import com.ixnotix.weread.model.NetData;

/**
 * Answer envelope of the note and article endpoints {status, code, msg, datas}; status "ok" means
 * success. Same shape as model.NetData.
 */
public class NotesNetData<T> extends NetData<T> {
}
