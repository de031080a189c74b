/*
 * Serializable label of a news row, made of a name and a colour string.
 */
package app.framework.entity.data;

import java.io.Serializable;

/**
 * A label on a news row; color is a "#RRGGBB" string.
 */
public class Tags implements Serializable {
    /**
     * Both fields start as empty strings, so neither getter returns null on a fresh instance.
     */
    private String name = "";
    private String color = "";

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
