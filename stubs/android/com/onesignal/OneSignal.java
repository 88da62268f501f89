/*
 * Stand-in for the OneSignal push SDK, whose service (its servers, Firebase and Google Play
 * services) can't be had here. It holds what ScolopiApp calls and keeps the opened-notification
 * handler; notificationOpened plays the service's part when the user opens a notification.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static class OSNotification {
        private final JSONObject additionalData;

        OSNotification(JSONObject additionalData) {
            this.additionalData = additionalData;
        }

        public JSONObject getAdditionalData() {
            return additionalData;
        }
    }

    public static class OSNotificationOpenedResult {
        private final OSNotification notification;

        OSNotificationOpenedResult(OSNotification notification) {
            this.notification = notification;
        }

        public OSNotification getNotification() {
            return notification;
        }
    }

    private static Context context;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;

    public static void initWithContext(Context context) {
        OneSignal.context = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /**
     * The user opened a notification carrying this additional data (null for none): the handler
     * set by the app gets it, as the service would deliver it. Nothing happens before
     * initWithContext, setAppId and a handler.
     */
    public static void notificationOpened(JSONObject additionalData) {
        if (context != null && appId != null && openedHandler != null) {
            openedHandler.notificationOpened(
                    new OSNotificationOpenedResult(new OSNotification(additionalData)));
        }
    }
}
