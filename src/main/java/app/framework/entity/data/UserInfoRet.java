/*
 * Holds the looked-up user, which is null until assigned.
 */
package app.framework.entity.data;

/**
 * The server's answer to a user lookup by phone number or user id.
 */
public class UserInfoRet {
    private UserInfo user_info;

    public UserInfo getUserInfo() {
        return user_info;
    }

    /**
     * The user's numeric id and phone number, as returned by the lookup.
     */
    public static class UserInfo {
        private long user_id;
        private String user_phone;

        public long getUser_id() {
            return user_id;
        }

        public String getUser_phone() {
            return user_phone;
        }
    }
}
