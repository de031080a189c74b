// Stand-in for the ShareSDK WhatsApp platform: its name for ShareSDK.getPlatform.
package cn.sharesdk.whatsapp;

public class WhatsApp {

    public static final String NAME = "WhatsApp";
}
