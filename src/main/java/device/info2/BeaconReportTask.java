/*
 * Sends one report request off the main thread and hands its outcome to an optional callback. The
 * constructor builds a semicolon-joined user agent and creates the ReportRequest with it, so all
 * identifying data is gathered before the task runs. doInBackground calls send() on the request,
 * then passes its response, error and response code to the callback.
 */
package device.info2;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

public class BeaconReportTask extends AsyncTask<Void, Void, Void> {
   private Context context;
   private Exception error = null;
   private BeaconReportTask.Callback callback;
   private ReportRequest report;
   private String result = null;
   private String errorMessage = null;

   public BeaconReportTask(Context context, String requestUrl, BeaconReportTask.Callback callback) {
      this.context = context;
      this.report = new ReportRequest(requestUrl, this.buildUserAgent());
      this.callback = callback;
   }

   private String getDeviceID() {
      return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
   }

   private String getDeviceInfo() {
      return DeviceModel.current().toString();
   }

   private String getPackageName() {
      return this.context.getPackageName();
   }

   /**
    * Called from the constructor, so the context must already be assigned; the device info part
    * adds four more semicolon-separated fields of its own.
    */
   private String buildUserAgent() {
      return "Android Beacon Library;" + this.getLibraryVersion() + ";" + this.getPackageName() + ";" + this.getDeviceID() + ";" + this.getDeviceInfo();
   }

   private String getLibraryVersion() {
      return "2.21.2";
   }

   @Override
   protected Void doInBackground(Void... params) {
      this.report.send();
      // The callback runs on the background worker thread, not the UI thread; with a null callback
      // the outcome is simply dropped.
      if (this.callback != null) {
         this.callback.onComplete(this.report.getResponse(), this.report.getError(), this.report.getResponseCode());
      }

      return null;
   }

   interface Callback {
      void onComplete(String response, Exception error, int responseCode);
   }
}
