/*
 * Listener passed to Unity Ads initialization that keeps a reference to a dashboard; neither its
 * success callback nor its failure callback runs any code.
 */
package com.priverex.storysaver;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

class AdsInitListener implements IUnityAdsInitializationListener
{
	AdsInitListener(DashBoard d)
	{
		board = d;
	}
	
    final DashBoard board;

    @Override
    public void onInitializationComplete() {

    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        
    }
}
