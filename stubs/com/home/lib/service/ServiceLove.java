package com.home.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the maker's ad library (com.home.lib), which is not served. The real service fetches
 * the ad settings from the maker's server, which is not rebuilt: this one stores nothing and stops.
 */
public class ServiceLove extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
