/*
 * Carries only the server-side id of the registered account.
 */
package app.framework.entity.data;

/**
 * The account the server registered this device under.
 */
public class Auth {
    private String id;

    public String getId() {
        return id;
    }
}
