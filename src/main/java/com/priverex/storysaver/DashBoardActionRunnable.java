package com.priverex.storysaver;

import android.content.Intent;

/**
 * Action 1 reloads stories. Action 2 stores the dashboard response as userInfo and opens
 * ProfileActivity. Other values do nothing.
 */
class DashBoardActionRunnable implements Runnable
{
	DashBoardActionRunnable(DashBoard d, int ac)
	{
		board = d;
		action = ac;
	}
	
    final DashBoard board;
    final int action;

    @Override
    public void run() {
        if (action == 1)
            board.loadStories();
        else if (action == 2)
        {
            board.storyLoader.hide();
            board.config.userInfo = board.response;
            Intent intent = new Intent(board, ProfileActivity.class);
            board.startActivity(intent);
        }
    }
}
