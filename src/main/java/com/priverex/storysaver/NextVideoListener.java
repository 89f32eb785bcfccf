/*
 * Click handler that moves a VideoActivity to the next entry of AppConfig's selectedPaths,
 * wrapping from the last entry back to the first. It titles the action bar with the file name and
 * starts playback. It reads and writes the activity's index field directly, so both share one
 * position.
 */
package com.priverex.storysaver;

import android.net.Uri;
import android.view.View;

import java.io.File;

class NextVideoListener implements View.OnClickListener{

	final VideoActivity activity;

	NextVideoListener(VideoActivity videoActivity){
		activity = videoActivity;
	}

	@Override
	public void onClick(View view) {
		if(activity.index==activity.appConfig.selectedPaths.size()-1){
			activity.index = 0;
			String path = activity.appConfig.selectedPaths.get(activity.index);
			// The name is the text after the last slash: "/a/b/c.mp4" gives "c.mp4", and a path
			// with no slash is kept whole.
			String name = path.substring(path.lastIndexOf("/")+1);
			activity.getSupportActionBar().setTitle(""+name);
			activity.videoView.setVideoURI(Uri.fromFile(new File(activity.appConfig.selectedPaths.get(activity.index))));
			activity.videoView.start();
		} else {
			activity.index++;
			String path = activity.appConfig.selectedPaths.get(activity.index);
			String name = path.substring(path.lastIndexOf("/")+1);
			activity.getSupportActionBar().setTitle(""+name);
			activity.videoView.setVideoURI(Uri.fromFile(new File(activity.appConfig.selectedPaths.get(activity.index))));
			activity.videoView.start();
		}
	}
}
