/*
 * Immutable event carrying a type and at most one payload. Each constructor sets only its own
 * payload, so the others stay 0 or null.
 */
package app.framework.entity;

/**
 * EventBus event: a type from Constants, with an optional number, text or object.
 */
public class MessageEvent {
    private String type;
    /**
     * Stays 0 for an event built without a number, such as TextsizeDialog's type-only post.
     */
    private int number;
    private String text;
    private Object object;

    public MessageEvent(String type) {
        this.type = type;
    }

    public MessageEvent(String type, int number) {
        this.type = type;
        this.number = number;
    }

    public MessageEvent(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public MessageEvent(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public String getStr() {
        return text;
    }

    public Object getObject() {
        return object;
    }
}
