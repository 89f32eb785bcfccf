/*
 * Runnable that sets the ShowActivity progress dialog text to the stored position over the current
 * filteredStories size, such as "3/10".
 */
package com.priverex.storysaver;

class ShowProgressTask implements Runnable {

	final ShowActivity activity;
	final int position;

	ShowProgressTask(ShowActivity showActivity, int progress){
		activity = showActivity;
		position = progress;
	}

	@Override
	public void run(){
		activity.progressDialog.setStatusText(position+"/"+activity.filteredStories.size());
	}
}
