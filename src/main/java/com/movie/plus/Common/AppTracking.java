/*
 * Application subclass that sets up process-wide services at startup: multidex support first, then
 * Firebase analytics and crash reporting, a shared configuration manager, a replacement default
 * font and the AppLovin SDK with MAX mediation. onCreate hands off to the static initializeApp,
 * which first runs the framework's own onCreate through callSuperOnCreate, so the application is
 * fully created before any SDK receives it.
 */
package com.movie.plus.Common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Hashtable;

import unnamed.ConfigManager;
import unnamed.ConfigOptions;
import unnamed.FontOverrider;

public class AppTracking extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
		// by the time initialization starts.
		MultiDex.install(this);
	}


	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/movie/plus/Common/AppTracking;->onCreate()V");
		// The SafeDK bridge is notified before any of the app's own initialization runs.
		DexBridge.appClassOnCreateBefore(this);

		initializeApp(this);

	}

	public static void initializeApp(AppTracking app) {
		// Application.onCreate must finish before Firebase and the other SDKs are handed this
		// application.
		app.callSuperOnCreate();
		FirebaseApp.initializeApp(app);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.setCrashlyticsCollectionEnabled(true);

		ConfigManager.getInstance().init(new ConfigOptions.ConfigBuilder(app));

		// Lollipop and newer load the .ttf file and older versions the .otf file; both replace the
		// "SERIF" typeface.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			FontOverrider.setDefaultFont(app.getApplicationContext(), "SERIF", "fonts/robotolight.ttf");
		} else {
			FontOverrider.setDefaultFont(app.getApplicationContext(), "SERIF", "fonts/robotolight.otf");
		}



		ApplicationInfo appInfo = null;
		try {
			appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stores the same key that the next line passes to AppLovin in the application's metadata,
		// under applovin.sdk.key.
		appInfo.metaData.putString("applovin.sdk.key", "YOUR_APPLOVIN_SDK_KEY");
		final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance("YOUR_APPLOVIN_SDK_KEY", new AppLovinSdkSettings(app), app);
		appLovinSdk.setMediationProvider( "max" );

		appLovinSdk.getSettings().setVerboseLogging( true );

		Hashtable<Object, Object> localMap = new Hashtable<>();

	}

	/**
	 * super.onCreate can only be called from an instance method, so the static initializer calls
	 * through this helper.
	 */
	private void callSuperOnCreate() {
		super.onCreate();
	}

}
