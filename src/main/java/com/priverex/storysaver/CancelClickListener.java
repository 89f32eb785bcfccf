/*
 * Dialog button listener that keeps a reference to a dashboard; a click on it runs no code of its
 * own.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	CancelClickListener(DashBoard d)
	{
		board = d;
	}

	final DashBoard board;

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
