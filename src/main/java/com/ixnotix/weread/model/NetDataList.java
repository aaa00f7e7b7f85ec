/*
 * Same envelope as NetData but with datas typed as List<T>, so a list payload needs no wrapper
 * class. It holds the fields and does no checking.
 */
package com.ixnotix.weread.model;

import java.util.List;

/**
 * Answer envelope whose datas is a list.
 */
public class NetDataList<T> {
    private String status;
    private int code;
    private String msg;
    /**
     * May be null or empty; a caller iterating it has to check both before use.
     */
    private List<T> datas;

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

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
