/*
 * Declares callbacks for changing settings, each taking an Android Context plus the new value of
 * one setting; implementations decide how a value is stored or applied. Most setters take a single
 * int, boolean or String. setRange takes two ints and setKeyValue takes a key and a value, while
 * clear and reset take only the Context.
 */
package client.settings.callbacks;

import android.content.Context;

public interface SettingsListener {

   void setTimeout(Context context, int vibrationTimeout);

   void setRange(Context context, int range, int frequency);

   void setAutoRefresh(Context context, boolean autoRefresh);

   void setVibrate(Context context, boolean vibrationEnabled);

   void setKeyValue(Context context, String key, String value);

   void setSilent(Context context, boolean silent);

   void setRetryCount(Context context, int retryCount);

   void setPriority(Context context, int priority);

   void setHost(Context context, String value);

   void setTitle(Context context, String title);

   void setDebug(Context context, boolean debug);

   void setLogging(Context context, boolean logging);

   void setPort(Context context, int port);

   void setNotify(Context context, boolean notify);

   void setEnableSound(Context context, boolean enableSound);

   void setUsername(Context context, String value);

   void clear(Context context);

   void setMode(Context context, int mode);

   void setInterval(Context context, int interval);

   void setActive(Context context, boolean active);

   void setLimit(Context context, int limit);

   void reset(Context context);
}
