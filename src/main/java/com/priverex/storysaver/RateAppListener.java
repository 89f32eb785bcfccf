/*
 * Hands the dialog's button to DashBoard.onDrawerItemClick with position 3, so it does exactly
 * what that drawer row does and follows any change to it.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

/**
 * The rate dialog's RATE button: opens the app's store page as drawer item 3 does.
 */
class RateAppListener implements DialogInterface.OnClickListener
{
	RateAppListener(DashBoard d)
	{
		board = d;
	}

    final DashBoard board;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        board.onDrawerItemClick(3);
    }
}
