// Stand-in for the ShareSDK entry point: hands out a stand-in platform (all of them act alike).
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
