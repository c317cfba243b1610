/*
 * Sets up app-wide state when the process starts. onCreate calls TCAgentData.init and then init(),
 * which creates a fresh User, points OrgConfigPath at the config endpoint, builds SDK parameters,
 * starts the Facebook SDK and event logging, and initializes Mobile Ads. Static fields hold shared
 * state, and exit() closes listed activities before ending the process.
 */
package com.solnenix.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.solnenix.opalyer.business.sdk.SDKParameter;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.statistics.TCAgentData;
import com.solnenix.player.user.User;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
    public static Context AppContext=null;

    public static String ssoid="";

    /**
     * Read by exit(), which finishes each entry that is non-null and not already finishing.
     */
    public static List<Activity> allActivities = new ArrayList<Activity>();

      public static User appInfo;

    String cfgUrl = "http://api.player.example/m/cfg.php?device=android";


    public SDKParameter parameter;

    /**
     * Constant true, so init() always runs the Facebook branch.
     */
    public final static boolean facebookAvailable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        TCAgentData.init(this);
        init();
    }

    /**
     * 初始化信息 用于提供必要的信息
     */
    public void init() {

        appInfo = new User();

        // A static field, so later readers of OrgConfigPath.orgBaseUrl get this URL.
        OrgConfigPath.orgBaseUrl = cfgUrl;

        parameter = new SDKParameter();
        //---optional appSecret
        parameter.appSecret = "";

        if (facebookAvailable){//启动facebook sdk
            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    public void exit() {
        for (Activity activity : allActivities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Ends the whole process once finish has been requested for the listed activities.
        System.exit( 0 );
    }

}
