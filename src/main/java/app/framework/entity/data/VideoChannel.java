/*
 * Holds only a channel id, read through one getter.
 */
package app.framework.entity.data;

/**
 * A channel of the video tab.
 */
public class VideoChannel {
    private String id;

    public String getId() {
        return id;
    }
}
