package com.brimebex.inspection;

import android.app.Application;

import com.brimebex.inspection.database.AppDatabase;
import com.brimebex.inspection.models.User;
import com.brimebex.inspection.network.ServiceFactory;
import com.brimebex.inspection.network.ServiceProtocol;
import com.brimebex.inspection.util.Util;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Written in Java so that callers can use both instance and getInstance(), language and
 * getLanguage(), accessToken = and setAccessToken(). Language and token live in the preferences.
 */
public class DispachingApplication extends Application {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_IS_LANGUAGE_CHANGED = "is_language_changed";

    public static DispachingApplication instance;

    private ServiceFactory serviceFactory;

    public static DispachingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        // The one factory every presenter takes; nothing else creates or initialises it.
        serviceFactory = new ServiceFactory(ServiceProtocol.Companion.getInstance());
        serviceFactory.initialize(this, false);
    }

    /**
     * The stored language, or the device language (ar or en) while none is stored.
     */
    public String getLanguage() {
        return Util.INSTANCE.checkDeviceLanguage(DispachingAppPreference.getInstance(this).getString(KEY_LANGUAGE, ""));
    }

    public void setLanguage(String language) {
        DispachingAppPreference.getInstance(this).putString(KEY_LANGUAGE, language);
    }

    /**
     * Empty while no session token is stored; ServiceProtocol then sends no auth header.
     */
    public String getAccessToken() {
        return DispachingAppPreference.getInstance(this).getString(KEY_ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        DispachingAppPreference.getInstance(this).putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    /**
     * Callers clear the user table first, so this leaves one user row.
     */
    public void saveUser(User user) {
        AppDatabase.Companion.getInstance(this).getUserDao().insertUser(user);
    }

    public void setIsLanguageChanged(boolean isLanguageChanged) {
        DispachingAppPreference.getInstance(this).putBoolean(KEY_IS_LANGUAGE_CHANGED, isLanguageChanged);
    }
}
