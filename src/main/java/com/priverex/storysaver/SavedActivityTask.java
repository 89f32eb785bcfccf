package com.priverex.storysaver;

class SavedActivityTask implements Runnable {

	final SavedActivity activity;
	final int action;

	SavedActivityTask(SavedActivity savedActivity, int i){
		// Only action 2 does anything; any other value makes run() a no-op.
		activity = savedActivity;
		action = i;
	}

	@Override
	public void run(){
		if (action == 2){
			activity.parseSavedMedia();
		}
	}
}
