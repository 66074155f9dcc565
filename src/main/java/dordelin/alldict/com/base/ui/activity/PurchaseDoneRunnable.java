/*
 * Runs on the UI thread after a purchase is acknowledged: marks the app paid, shows the bought
 * message and hides the progress bar.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.view.View;

import app.player.AppSettings;

class PurchaseDoneRunnable implements Runnable {

	final BillingActivity activity;

	PurchaseDoneRunnable(BillingActivity activity){

		this.activity = activity;
	}

	public void run() {

		AppSettings settings = AppSettings.getInstance(activity);
		settings.setPaid(true);
		
		activity.showMessage(activity.getString(R.string.buying_done));
		activity.progressBar.setVisibility(View.GONE);

	}
	
}
