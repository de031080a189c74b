/*
 * Parsed registration reply; check that getError_code is 0 before relying on getAuthRet.
 */
package app.framework.entity.data;

/**
 * The server's answer to a device registration; error_code 0 is success.
 */
public class AuthRet {
    private int error_code;
    private Auth auth_ret;

    public int getError_code() {
        return error_code;
    }

    public Auth getAuthRet() {
        return auth_ret;
    }
}
