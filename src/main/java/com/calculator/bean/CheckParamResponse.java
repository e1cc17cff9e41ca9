package com.calculator.bean;

/**
 * Outcome of CheckParamService.checkParam: code 0 means valid; any other code comes with the
 * message to show.
 */
public class CheckParamResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
