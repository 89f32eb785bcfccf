/*
 * Listens for ad events on the dashboard and reacts only when an ad finishes, by starting the ad
 * manager's cooldown. The error, ready and start callbacks do nothing.
 */
package com.priverex.storysaver;

import app.ads.AdManager;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class DashBoardAdListener implements IUnityAdsListener {

    final DashBoard board;

    DashBoardAdListener(DashBoard board) {
        this.board = board;
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        try {
            // Any exception from the cooldown is printed and swallowed, so this callback never
            // throws, whatever the finish state.
            AdManager.getInstance().startCooldown();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }

    @Override
    public void onUnityAdsReady(String s) {
    }

    @Override
    public void onUnityAdsStart(String s) {
    }
}
