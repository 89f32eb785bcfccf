package app.ads;

import com.google.android.gms.ads.VideoController;

class VideoEndCallback extends VideoController.VideoLifecycleCallbacks {
    final AdManager manager;

    VideoEndCallback(AdManager ads) {
        this.manager = ads;
    }

    /**
     * Only defers to the default onVideoEnd, so registering it adds no behavior.
     */
    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
