/*
 * Runnable that hands its stored string to the ShowActivity: mode 1 goes to parseStories, and
 * every other mode goes to parseHighlights.
 */
package com.priverex.storysaver;

class ShowActivityTask implements Runnable {

	final ShowActivity activity;
	final int mode;
	final String value;

	ShowActivityTask(ShowActivity showActivity, int type, String data){
		activity = showActivity;
		mode = type;
		value = data;
	}

	@Override
	public void run(){
		if (mode == 1){
			activity.parseStories(value);
		} else {
			activity.parseHighlights(value);
		}
	}
}
