/*
 * Stores the app's switches, account fields, counters and a timestamp as key/value pairs through
 * static set/get pairs. Every call reopens the same named preferences, so the class keeps no state
 * of its own and calls can come in any order. Each getter returns a fixed default while its key is
 * absent: true for style, status and isfirst, an empty string for the text fields, 0 for most ints
 * and the timestamp, and -1 for messageid. The constructor is the only instance member and changes
 * the backing file's mode; no static method here constructs an instance.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * All values live in the single preferences file "ixrirel" (MODE_PRIVATE). Every setter uses
 * commit(), which writes to disk before returning; its boolean result is ignored.
 */
public class PrefsHelper {

    /**
     * Runs only when a PrefsHelper is constructed. Mode 660 gives read/write to the file's owner
     * and group and nothing to others. exec() starts the chmod process without waiting for it or
     * reading its exit code, so the mode may change after the constructor returns, or not at all
     * if the file does not exist yet.
     */
    public PrefsHelper() {

        try {
            // 更改文件权限
            String command;

            // Builds "/data" + "/data" + "/com.ixrirel.guanjia/shared_prefs/ixrirel.xml", i.e.
            // /data/data/com.ixrirel.guanjia/shared_prefs/ixrirel.xml, which is the file behind the
            // "ixrirel" preferences below.
            File[] f = {new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.ixrirel.guanjia/shared_prefs/ixrirel.xml")};
            // The array holds exactly one file, so exactly one chmod process is started.
            for (File aF : f) {
                command = "chmod 660 " + aF.getAbsolutePath();
                // exec(String) splits the command on whitespace, so this works only while the path
                // contains no spaces.
                Runtime.getRuntime().exec(command);
            }
        } catch (IOException e) {
            // Reached if the process cannot be started; the error is printed and the constructor
            // still returns normally.
            e.printStackTrace();
        }

    }

    public static void setStyle(Context context, boolean isChecked) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("style", isChecked);
        editor.commit();
    }

    /**
     * Returns true until setStyle(context, false) has been committed, so a new install reads the
     * style as on.
     */
    public static boolean getStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        boolean isChecked = sp.getBoolean("style", true);
        return isChecked;
    }

    public static void setStatus(Context context, boolean isChecked) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("status", isChecked);
        editor.commit();
    }

    /**
     * Same default as getStyle: true until a false value is stored.
     */
    public static boolean getStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        boolean isChecked = sp.getBoolean("status", true);
        return isChecked;
    }

    /**
     * Passing null removes the "mobilenum" key, because SharedPreferences treats a null string as
     * a removal, so getMobileNum then falls back to its default.
     */
    public static void setMobileNum(Context context, String mobile) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mobilenum", mobile);
        editor.commit();
    }

    public static String getMobileNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        // An empty result means either that nothing was stored or that an empty string was;
        // callers cannot tell the two apart.
        String mobile = sp.getString("mobilenum", "");
        return mobile;
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        String email = sp.getString("email", "");
        return email;
    }

    /**
     * The int is stored as given with no range check; getMobileStatus returns 0 until one is set.
     */
    public static void setMobileStatus(Context context, int mobilestatus) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mobilestatus", mobilestatus);
        editor.commit();
    }

    public static int getMobileStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        int mobilestatus = sp.getInt("mobilestatus", 0);
        return mobilestatus;
    }

    public static void setEmailStatus(Context context, int emailstatus) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("emailstatus", emailstatus);
        editor.commit();
    }

    public static int getEmailStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        int emailstatus = sp.getInt("emailstatus", 0);
        return emailstatus;
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        return username;
    }

    public static void setLoginName(Context context, String loginName) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginname", loginName);
        editor.commit();
    }

    public static String getLoginName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        String loginName = sp.getString("loginname", "");
        return loginName;
    }

    /**
     * Stores an int under "protectstatus"; getProtectStatus reads 0 until this has been called.
     */
    public static void setProtectStatus(Context context, int isProtected) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("protectstatus", isProtected);
        editor.commit();
    }

    public static int getProtectStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        int protectStatus = sp.getInt("protectstatus", 0);
        return protectStatus;
    }

    public static void setMessageId(Context context, int messageId) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("messageid", messageId);
        editor.commit();
    }

    public static int getMessageId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        // The default is -1 rather than 0, so a stored id of 0 can be told apart from no id at
        // all.
        int messageId = sp.getInt("messageid", -1);
        return messageId;
    }

    public static void setInit(Context context, int isInit) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("init", isInit);
        editor.commit();
    }

    public static int getInit(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        int isInit = sp.getInt("init", 0);
        return isInit;
    }

    /**
     * Only ever writes false. No method in this class sets "isfirst" back to true, so getIsFirst
     * stays false until the key or the app's data is removed.
     */
    public static void clearIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isfirst", false);
        editor.commit();
    }

    public static boolean getIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        // true while the key is absent, that is, before clearIsFirst has run.
        boolean isFirst = sp.getBoolean("isfirst", true);
        return isFirst;
    }


    /**
     * Takes no value from the caller: the stored time is the current wall-clock time in
     * milliseconds at the moment of this call.
     */
    public static void setVersionDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("getversiondate", System.currentTimeMillis());
        editor.commit();
    }

    public static long getVersionDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ixrirel", Context.MODE_PRIVATE);
        // The default 0 is the epoch, so before setVersionDate runs, currentTimeMillis() minus
        // this result is the whole current time; a check against one day (86,400,000 ms) therefore
        // passes at once.
        long date = sp.getLong("getversiondate", 0);
        return date;
    }
}
