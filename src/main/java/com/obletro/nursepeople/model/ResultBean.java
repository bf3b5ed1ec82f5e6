package com.obletro.nursepeople.model;

/**
 * 服务器应答：head 中的 ret（0 为成功）和 msg，result 为 data 部分的 JSON 文本。
 */
public class ResultBean {
    private int code;
    private String msg;
    private String result;

    public ResultBean(int code, String msg, String result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * data 部分，没有时为 null
     */
    public String getResult() {
        return result;
    }
}
