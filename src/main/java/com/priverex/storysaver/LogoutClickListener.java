package com.priverex.storysaver;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.App;

class LogoutClickListener implements DialogInterface.OnClickListener
{
	LogoutClickListener(DashBoard d)
	{
		board = d;
	}
	
    final DashBoard board;

    /**
     * Clears the logged-in flag, user name and password, then opens login in a fresh task so Back cannot return
     * to the dashboard.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.setLoggedIn(false);
        App.setUserName("");
        App.setPassword("");
		
        Intent intent = new Intent(board, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        board.startActivity(intent);
        board.finish();
    }
}
