/*
 * Runs on the UI thread when an owned purchase is found: marks the app paid, shows the restored
 * message through the listener's activity and hides the progress bar.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.view.View;

import app.player.AppSettings;

class RestoreDoneRunnable implements Runnable {

	final RestoreListener listener;

	RestoreDoneRunnable(RestoreListener listener){

		this.listener = listener;
	}

	public void run() {

		AppSettings settings = AppSettings.getInstance(listener.activity);
		settings.setPaid(true);

		listener.activity.showMessage(listener.activity.getString(R.string.buying_restored));
		listener.activity.progressBar.setVisibility(View.GONE);

	}
	
}
