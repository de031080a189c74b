/*
 * Takes over a news row's fields and adds when it was saved and under which channel.
 */
package app.framework.entity.data;

/**
 * A news row kept as a favorite, with the time it was added and the channel it came from.
 */
public class Favorite extends NewsList {
    private long time;
    private String subscribe_name;

    /**
     * time must not be null, since it is unboxed into a long.
     */
    public Favorite(NewsList newsList, Long time, String subscribeName) {
        super(newsList);
        this.time = time;
        this.subscribe_name = subscribeName;
    }
}
