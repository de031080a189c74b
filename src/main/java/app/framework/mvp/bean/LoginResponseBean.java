/*
 * Account reply whose data holds the user's id, device id, auth type, token, IM signature, name
 * and phone fields; the error fields come from ResponseBean.
 */
package app.framework.mvp.bean;

/**
 * Reply of fake login, login, register and reset password.
 */
public class LoginResponseBean extends ResponseBean {
    private DataBean data;

    /**
     * Reads the inherited public field; 0 means success per ResponseBean.
     */
    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The account payload of a successful reply; data may be null when the reply carries none.
     */
    public static class DataBean {
        private int user_id;
        private String device_id;
        private int auth_type;
        private String token;
        /**
         * Signature used as the userSig argument of TIMHelper.loginTencentIM.
         */
        private String user_sig;
        private String username;
        private String phone_number;
        private String full_phone_number;
        private String dial_code;

        public int getUser_id() {
            return user_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public int getAuth_type() {
            return auth_type;
        }

        public String getToken() {
            return token;
        }

        public String getUser_sig() {
            return user_sig;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getFull_phone_number() {
            return full_phone_number;
        }

        public String getDial_code() {
            return dial_code;
        }
    }
}
