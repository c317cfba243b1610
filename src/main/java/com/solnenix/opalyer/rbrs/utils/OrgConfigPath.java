/*
 * Every field starts null and is assigned from outside at run time, so read them only after the
 * config has loaded.
 */
package com.solnenix.opalyer.rbrs.utils;

/** Server URLs: orgBaseUrl is set by MyApplication, the rest come from its config (SplashModel.getCfgInfo). */
public class OrgConfigPath {
    public static String orgBaseUrl;
    public static String pathGenerate;
    public static String pathGetCode;
    public static String pathGetUserATs;
    public static String pathNotify;
    public static String pathQueryOrder;
    public static String PayCallback;
}
