/*
 * Builds and shows a list dialog that reports the tapped item's index through a caller callback,
 * with an optional dismiss-only button.
 */
package com.vc.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项对话框，选中第i项时回调onClick(i)
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertSelectId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the zero-based position in items, so tapping the first entry calls
				// onClick(0).
				alertSelectId.onClick(which);
			}
		});
		// A null exit label leaves the dialog with no button; otherwise the button's null listener
		// only closes the dialog.
		if (exit != null) {
			builder.setNegativeButton(exit, null);
		}
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
