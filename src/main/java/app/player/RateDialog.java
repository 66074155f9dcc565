/*
 * Asks the user to rate the app as soon as it is constructed, but only if they have not rated yet
 * and the reminder time from AppSettings.getInterval (Unix seconds) has passed. "Rate" marks the
 * app as rated and opens its store page through a market URI, "No thanks" only marks it rated, and
 * "Another time" moves the reminder to 24 hours from now. Because getInterval seeds the reminder
 * ten days ahead on its first read, the first prompt comes after that.
 */
package app.player;

import dordelin.alldict.iden.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class RateDialog {

	private Context context;

	/**
	 * The dialog may be shown from inside the constructor, so the context must be able to host a
	 * dialog, as an Activity can.
	 */
	public RateDialog(Context context) {

		this.context = context;
		
		boolean isRated = AppSettings.getInstance(context).isRated();
		
		if (!isRated && isRateReminderDue()) {
			this.showRateDialog();
		}
	}

	private boolean isRateReminderDue() {
		// Due once the stored time is earlier than the current time in seconds; e.g. stored 1000
		// and now 1001 means it is due.
		return (AppSettings.getInstance(context).getInterval() < System.currentTimeMillis() / 1000L);
	}

	/**
	 * Rated is saved before the activity starts, so the prompt stays off even if no app handles
	 * market URIs and the exception is only printed.
	 */
	private void openMarket() {
		AppSettings.getInstance(context).setRated(true);
	    String appPackageName = context.getPackageName();
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://details?id=" + appPackageName));
	    try {
	        context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Sets the next prompt to 86400 s from now, which replaces the stored reminder time.
	 */
	private void remindLater() {
		long interval = System.currentTimeMillis() / 1000L;
		long intervalInSec = 60 * 60 * 24; // 24 hours
		interval += intervalInSec;
		AppSettings.getInstance(context).setInterval(interval);
	}

	public void showRateDialog() {

        int sizeInDp = 8;
        // Converts 8 dp using the display metrics; e.g. at density 3 this gives 24 px of padding.
        int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, context.getResources().getDisplayMetrics());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView message = new TextView(context);
		message.setTextSize(18);
		message.setTextColor(Color.BLACK);
		message.setPadding(sizeInPx, sizeInPx, sizeInPx, sizeInPx);
		message.setText("\n" + context.getString(R.string.rate_text) + "\n★★★★★\n");
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		builder.setView(message);
		builder.setTitle(context.getString(R.string.rate_title));
		builder.setPositiveButton(context.getString(R.string.rate_app), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openMarket();
			}
		});
		builder.setNegativeButton(
				context.getString(R.string.no_thanks),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.getInstance(context).setRated(true);
					}
				});
		builder.setNeutralButton(
				context.getString(R.string.another_time),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						remindLater();
					}
				});
		final AlertDialog dialog = builder.create();
		// All three buttons are recoloured in onShow, because only then does getButton return
		// them.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				int colorBlue = ColorUtils.getColor(context, R.color.theme_blue);
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorBlue);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorBlue);
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(colorBlue);
			}
		});
		dialog.show();
	}

}
