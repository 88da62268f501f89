package com.renlefen.scolopi;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONException;

/**
 * Sera usada para interceptar los pedidos de las notificaciones de OneSignal antes de ejecutar la app, y pasar el url a traves del intent que abrira la app
 */
public class ScolopiApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Set Notification Handler to send the url to the splash screen
        // Runs when the user opens a notification. A missing "url" key throws JSONException, which
        // leaves url null.
        OneSignal.setNotificationOpenedHandler(result -> {
            String url = null;
            try {
                if (result.getNotification().getAdditionalData() != null)
                    url = result.getNotification().getAdditionalData().getString("url");
            } catch (JSONException e) { }

            Intent intent = new Intent(this, SplashActivity.class);
            // A null or empty url adds no extra, so SplashActivity does not overwrite its stored
            // notification url.
            if(url != null && !url.equals("")) intent.putExtra("url", url);
            // NEW_TASK is required to start an activity from the Application context. SINGLE_TOP
            // sends the intent to onNewIntent if SplashActivity is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
    }
}
