// Stand-in for the ShareSDK entry point: hands out the stand-in platforms.
package cn.sharesdk.framework;

public class ShareSDK {

    static Object sTestOutcome;

    /** Test hook: a HashMap reports completion with it, a Throwable an error, null cancel. */
    public static void setTestOutcome(Object outcome) {
        sTestOutcome = outcome;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
