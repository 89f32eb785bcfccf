/*
 * Dialog button listener that finishes the dashboard activity it was built with when the button is
 * clicked.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	ExitClickListener(DashBoard d)
	{
		board = d;
	}
	
    final DashBoard board;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        board.finish();
    }
}
