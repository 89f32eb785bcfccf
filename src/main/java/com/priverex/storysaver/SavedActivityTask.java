/*
 * Runnable that calls parseSavedMedia on its SavedActivity only when built with stage 2; any other
 * stage makes run do nothing.
 */
package com.priverex.storysaver;

class SavedActivityTask implements Runnable {

	final SavedActivity activity;
	final int action;

	SavedActivityTask(SavedActivity savedActivity, int loadStage){
		activity = savedActivity;
		action = loadStage;
	}

	@Override
	public void run(){
		if (action == 2){
			activity.parseSavedMedia();
		}
	}
}
