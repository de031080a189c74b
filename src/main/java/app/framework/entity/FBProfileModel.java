/*
 * The parsed picture field; the image address is read as getData().getUrl().
 */
package app.framework.entity;

/**
 * The "picture" field of a Graph "me" answer: {"data":{"url":...}}.
 */
public class FBProfileModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
