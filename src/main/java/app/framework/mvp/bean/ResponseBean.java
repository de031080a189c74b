/*
 * Error code and message shared by account replies through public fields.
 */
package app.framework.mvp.bean;

/**
 * Reply of the account calls: error_code 0 on success, else error_msg says why.
 */
public class ResponseBean {
    public int error_code;
    public String error_msg;
}
