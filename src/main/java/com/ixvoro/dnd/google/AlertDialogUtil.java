/*
 * Builds and shows a three-button dialog whose buttons each call one method of the listener passed
 * to openAlertDialog: positive calls goGoole, neutral calls goEmail with the six strings given,
 * and negative calls cancel. The context handed to the constructor builds every dialog.
 */
package com.ixvoro.dnd.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The rating dialog that the page asks for with ShowAppGrade.
 */
public class AlertDialogUtil {

	public interface OnAlertDialogButtonClickListener {
		void cancel();
		void goEmail(String level, String name, String sid, String servername, String roleid, String partyId);
		void goGoole();
	}

	private Context mContext;

	public AlertDialogUtil(Context context) {
		mContext = context;
	}

	/**
	 * The six strings are captured when the dialog is built and passed on unchanged, and only when
	 * the neutral button is pressed.
	 */
	public void openAlertDialog(final OnAlertDialogButtonClickListener listener, final String level, final String name,
			final String sid, final String servername, final String roleid, final String partyId) {
		new AlertDialog.Builder(mContext)
				.setMessage("Enjoying the game? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.goGoole();
					}
				})
				.setNeutralButton("Inquiry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.goEmail(level, name, sid, servername, roleid, partyId);
					}
				})
				.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.create().show();
	}
}
