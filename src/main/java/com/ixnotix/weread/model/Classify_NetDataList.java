package com.ixnotix.weread.model;

/**
 * Envelope of the classification answer.
 */
public class Classify_NetDataList {
    private String status;
    private int code;
    private String msg;
    private ClassifyData<ClassifyItem> datas;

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

    public ClassifyData<ClassifyItem> getDatas() {
        return datas;
    }

    public void setDatas(ClassifyData<ClassifyItem> datas) {
        this.datas = datas;
    }
}
