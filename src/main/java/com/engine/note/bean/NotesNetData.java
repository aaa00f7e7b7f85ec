package com.engine.note.bean;

/**
 * Answer envelope of the note and article endpoints {status, code, msg, datas}; status "ok" means
 * success. Same shape as model.NetData.
 */
public class NotesNetData<T> {
    private String status;
    private int code;
    private String msg;
    private T datas;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }
}
