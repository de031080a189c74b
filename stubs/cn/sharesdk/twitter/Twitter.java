// Stand-in for the ShareSDK Twitter platform: its name for ShareSDK.getPlatform.
package cn.sharesdk.twitter;

public class Twitter {

    public static final String NAME = "Twitter";
}
