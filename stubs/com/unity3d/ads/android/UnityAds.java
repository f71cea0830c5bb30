// Stand-in for Unity Ads: plays no video. Once init has run it can show, and a show reports
// onShow then onHide to the listener.
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.Map;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void setDebugMode(boolean debug) {}

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        ready = true;
        listener.onFetchCompleted();
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {}

    public static boolean canShow() {
        return ready;
    }

    /**
     * Always returns true and never calls onVideoStarted or onVideoCompleted, which the real SDK
     * reports around playback.
     */
    public static boolean show(Map<String, Object> options) {
        listener.onShow();
        listener.onHide();
        return true;
    }
}
