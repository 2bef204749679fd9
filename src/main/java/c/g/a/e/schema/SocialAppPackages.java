/*
 * Fixed list of Android application package names, kept in declaration order.
 */
package c.g.a.e.schema;

public class SocialAppPackages {
    /**
     * static final fixes only the array reference, so its elements can still be reassigned. Every
     * user shares this one instance.
     */
    public static final String[] packageNames = {"com.snapchat.android", "com.facebook.katana", "com.twitter.android", "jp.naver.line.android", "com.chatous.pointblank", "com.badoo.mobile", "com.sgiggle.production", "co.vine.android", "com.instagram.android", "com.ss.android.article.master", "com.aol.mobile.aolapp", "com.cnn.mobile.android.phone", "com.foxnews.android", "com.mobilesrepublic.appy", "com.google.android.apps.genie.geniewidget", "com.yahoo.mobile.client.android.atom", "flipboard.app", "com.zumobi.msnbc", "com.skype.raider", "com.facebook.orca", "com.google.android.apps.messaging", "com.whatsapp", "com.tencent.mobileqq", "com.tencent.mm", "com.google.android.dialer", "com.google.android.gm", "com.google.android.deskclock", "com.ubercab", "com.linkedin.android", "kik.android", "com.viber.voip", "com.google.android.talk"};
}
