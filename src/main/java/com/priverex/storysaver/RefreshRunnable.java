package com.priverex.storysaver;

/**
 * When run, calls syncState on the dashboard's drawer toggle.
 */
class RefreshRunnable implements Runnable
{
	RefreshRunnable(DashBoard d)
	{
		board = d;
	}
	
    final DashBoard board;

    @Override
    public void run() {
        board.drawerToggle.syncState();
    }
}
