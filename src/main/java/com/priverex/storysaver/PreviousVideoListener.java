/*
 * Click handler that steps a VideoActivity's shared index back by one through AppConfig's
 * selectedPaths, titles the action bar with the file name, and starts playback. At index 0 it does
 * nothing rather than wrapping.
 */
package com.priverex.storysaver;

import android.net.Uri;
import android.view.View;

import java.io.File;

class PreviousVideoListener implements View.OnClickListener{

	final VideoActivity activity;

	PreviousVideoListener(VideoActivity videoActivity){
		activity = videoActivity;
	}

	@Override
	public void onClick(View view) {
		if(activity.index!=0){
			activity.index--;
			String path = activity.appConfig.selectedPaths.get(activity.index);
			String name = path.substring(path.lastIndexOf("/")+1);
			activity.getSupportActionBar().setTitle(""+name);
			activity.videoView.setVideoURI(Uri.fromFile(new File(activity.appConfig.selectedPaths.get(activity.index))));
			activity.videoView.start();
		}
	}
}
