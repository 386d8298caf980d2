package com.milerel.kclientlibv60;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

/**
 * A short-lived activity that forwards a push notification's data URI to the app and then closes
 * itself.
 */
public class PushNotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Uri localUri = this.getIntent().getData();
		
		// if the application has not been started, then start it, else notify the forms which are opened
		if (CDadosCarregados.mainDialog == null) {
			// The app is not running, so launch it through its own launcher intent and carry the
			// notification URI along as the intent data.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (launchIntent != null)
			{
				if (localUri != null) launchIntent.setData(localUri);
				startActivity(launchIntent);
			}
		}
		else {
			if (localUri != null) {
				// store the notification data
				CDadosCarregados.commandLine = localUri.toString();
				
				// get the active form
				CMyFormDlg localForm = null;
				// Only a form that is currently showing receives the notification. The primary
				// form is checked first, so it wins if both are showing.
				if (CDadosCarregados.topForm.isShowing) localForm = CDadosCarregados.topForm;
				else if (CDadosCarregados.secondaryForm.isShowing) localForm = CDadosCarregados.secondaryForm;
				if (localForm != null) {
					// execute the X24 action
					CommandHandlers localCmdHnd = new CommandHandlers(new Handler(), localForm);
					// The -2 element id is passed along with the X24 action on the active form.
					localCmdHnd.runInBackground(localForm.formId, -2, "X24");
				}
			}
		}
		
		// Always finish, so this activity never stays on the back stack whichever branch ran.
		finish();
	}

}
