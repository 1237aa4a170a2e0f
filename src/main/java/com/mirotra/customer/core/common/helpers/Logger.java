package com.mirotra.customer.core.common.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppBuildConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.StringUtils;

public class Logger {
    public static final String TAG = "APP";
    // Messages are logged in chunks of at most this many characters
    private static final int MAX_CHUNK_LENGTH = 1000;

    private static String formatForCrashlytics(int level,@NonNull String tag, @NonNull String message) {
        char lev;
        switch (level)
        {
            case Log.ASSERT: lev = 'A'; break;
            case Log.DEBUG: lev = 'D'; break;
            case Log.ERROR: lev = 'E'; break;
            case Log.INFO: lev = 'I'; break;
            case Log.VERBOSE: lev = 'V'; break;
            case Log.WARN: lev = 'W'; break;
            default: lev = '?'; break;
        }
        // Produces text such as "E/APP/Foo message", matching logcat's brief format.
        return lev+"/"+tag+" "+message;
    }
    /**
     * Creates output with DEBUG log level.
     * 
     * @param clazz Class - will be used the name as TAG
     * @param obj Message to be logged. Output may be chopped into chunks to avoid console limitations
     */
    public static void debugTagged(Class clazz, String obj) {
        logChunked(Log.DEBUG, tagOf(clazz), obj);
    }

    public static void debug(String obj) {
        logChunked(Log.DEBUG, null, obj);
    }

    public static void debugWithTag(String tag, String obj) {
        logChunked(Log.DEBUG, tag, obj);
    }

    /**
     * Creates output with ERROR log level. Will involve Crashlytics if it is enabled
     * 
     * @param clazz Class - will be used the name as TAG
     * @param obj Message to be logged. Output may be chopped into chunks to avoid console limitations
     */
    public static void errorTagged(Class clazz, String obj) {
        logChunked(Log.ERROR, tagOf(clazz), obj);
    }

    public static void error(String obj) {
        logChunked(Log.ERROR, null, obj);
    }

    public static void errorWithTag(String tag, String obj) {
        logChunked(Log.ERROR, tag, obj);
    }

    public static String getMemoryStats()
    {
      try
      {
          ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
          ActivityManager am = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
          am.getMemoryInfo(memInfo);
          long free = memInfo.availMem;
          // 1048576 bytes make one MB. The percentAvailable value is a fraction from 0 to 1, not a
          // figure multiplied by 100.
          return"Available: " + free / 1048576L +
                  "MB; percentAvailable: " + free * 1.0F / memInfo.totalMem +
                  "%; memoryClass: " + am.getMemoryClass() +
                  "MB memoryLargeClass: " + am.getLargeMemoryClass()+"MB";
      }
      catch(Exception e)
      {
          e.printStackTrace();
          return"Failed to get memory stats "+e;
      }
  }

    /**
     * Creates output with INFORMATIONAL log level.
     * 
     * @param clazz Class - will be used the name as TAG
     * @param obj Message to be logged. Output may be chopped into chunks to avoid console limitations
     */
    public static void infoTagged(Class clazz, String obj) {
        logChunked(Log.INFO, tagOf(clazz), obj);
    }

    public static void info(String obj) {
        logChunked(Log.INFO, null, obj);
    }

    public static void infoWithTag(String tag, String obj) {
        logChunked(Log.INFO, tag, obj);
    }

    public static void reportMessage(String tag, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }

        String messageWithTag = tag + " log: " + msg;

        // The message is logged at error level, and when Crashlytics is on, logChunked also sends
        // it there, so it can reach Crashlytics twice.
        error(messageWithTag);

        if (AppBuildConfig.BOOL_USE_CRASHLYTICS) {
            FirebaseCrashlytics.getInstance().log(messageWithTag);
        }
    }

    public static void logException(Throwable e) {
        if (e == null) {
            return;
        }

        // Only the text of the exception is logged locally, and the full throwable goes to
        // Crashlytics.
        error("logException : " + e);

        if (AppBuildConfig.BOOL_USE_CRASHLYTICS) {
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(e);
        }
    }

    private static void logChunked(int level, String tag, String obj){

        // Null or empty messages are dropped silently.
        if(TextUtils.isEmpty(obj)){
            return;
        }

        // Nothing to do when both logging and Crashlytics are disabled
        if(!AppBuildConfig.BOOL_ENABLE_LOGGING && !AppBuildConfig.BOOL_USE_CRASHLYTICS){
            return;
        }

        String tagStringByLevel;
        if (TextUtils.isEmpty(tag)){
            tagStringByLevel = TAG;
        }
        else{
            // The tag becomes "APP/" plus the given tag, so all output can be filtered by "APP".
            tagStringByLevel = TAG+"/"+tag;
        }
        // 2500 chars give 3 chunks of 1000, 1000 and 500. A length of exactly 2000 gives a third
        // chunk that is empty and is still printed.
        int totalChunks = (obj.length()/MAX_CHUNK_LENGTH)+1;
        for(int i=0;i<totalChunks;i++){
            int fromIndex = i*MAX_CHUNK_LENGTH;
            int toIndex = (i+1)*MAX_CHUNK_LENGTH;
            if(toIndex>obj.length()){
                toIndex = obj.length();
            }
            String chunk = obj.substring(fromIndex, toIndex);

            if (AppBuildConfig.BOOL_ENABLE_LOGGING) {
                Log.println(level, tagStringByLevel, chunk);
            }
            // Verbose is the lowest level, so this sends every level except verbose to
            // Crashlytics.
            if (AppBuildConfig.BOOL_USE_CRASHLYTICS && level > Log.VERBOSE) {
                FirebaseCrashlytics.getInstance().log(formatForCrashlytics(level,tagStringByLevel,chunk));
            }
        }
    }

    @Nullable
    private static String tagOf(Class clazz) {
        // A null class falls back to the bare "APP" tag.
        return clazz != null ? clazz.getSimpleName() : null;
    }

    /**
     * Creates output with VERBOSE log level. Verbose output is not sent to Crashlytics.
     * 
     * @param clazz Class - will be used the name as TAG
     * @param obj Message to be logged. Output may be chopped into chunks to avoid console limitations
     */
    public static void verboseTagged(Class clazz, String obj) {
        logChunked(Log.VERBOSE, tagOf(clazz), obj);
    }

    public static void verbose(String obj) {
        logChunked(Log.VERBOSE, null, obj);
    }

    public static void verboseWithTag(String tag, String obj) {
        logChunked(Log.VERBOSE, tag, obj);
    }

    /**
     * Creates output with WARN log level. Will involve Crashlytics if it is enabled
     * 
     * @param clazz Class - will be used the name as TAG
     * @param obj Message to be logged. Output may be chopped into chunks to avoid console limitations
     */
    public static void warnTagged(Class clazz, String obj) {
        logChunked(Log.WARN, tagOf(clazz), obj);
    }

    public static void warn(String obj) {
        logChunked(Log.WARN, null, obj);
    }

    public static void warnWithTag(String tag, String obj) {
        logChunked(Log.WARN, tag, obj);
    }

}
