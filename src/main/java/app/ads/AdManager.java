/*
 * Loads and shows ads from several networks through one shared instance: a native ad, a banner,
 * and interstitials from AdMob, Facebook, Unity, StartApp and a local activity. loadAllAds starts
 * the native and interstitial loads, plus a timer that keeps asking for new native ads. Listener
 * classes in this package write their results back into the package-private fields. The show
 * methods try networks in a randomized order, and a successful show calls startCooldown, which
 * clears adCooldownOver until AdCooldownTimer sets it again. Only maybeShowInterstitial checks
 * that flag; the other show methods ignore it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.priverex.storysaver.AdsInterstitial;
import com.priverex.storysaver.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.Random;
import java.util.Timer;

import app.core.AppConfig;

public class AdManager {
    /**
     * Created on the first getInstance call and reused after that; every caller shares its fields.
     */
    public static AdManager instance;
    AppConfig settings = AppConfig.getInstance();
    InterstitialAd facebookInterstitial;
    /**
     * Latest native ad handed over by NativeAdLoadedListener. It is null until a load succeeds,
     * and showNativeAd shows a sidecar image while it is null.
     */
    UnifiedNativeAd nativeAd;
    /**
     * Kept so startRefreshTimer can cancel the previous schedule before starting a new one,
     * leaving one refresh schedule running.
     */
    Timer refreshTimer;
    /**
     * Replaced by a new object on each loadAdmobInterstitial call. It stays null, or keeps its old
     * value, when the unit id is "0".
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    /**
     * Cleared by startCooldown and set back to true by AdCooldownTimer.onFinish;
     * maybeShowInterstitial shows nothing while it is false.
     */
    boolean adCooldownOver = true;
    /**
     * Kept so a new cooldown cancels the running one; otherwise an older timer could end the new
     * cooldown early.
     */
    CountDownTimer cooldownTimer = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts every load at once. The refresh timer's first run comes after its 1000 ms delay, so
     * two native requests go out close together.
     */
    public void loadAllAds(Context context) {
        loadNativeAd(context);
        startRefreshTimer(context);
        loadAdmobInterstitial(context);
        loadFacebookInterstitial(context);
    }

    /**
     * Does nothing when the unit id is "0". Otherwise it asks AdMob for up to 3 native ads, with
     * video starting muted. Each delivered ad goes through NativeAdLoadedListener and overwrites
     * nativeAd, so the last one to arrive is kept.
     */
    public void loadNativeAd(Context context) {
        String adUnitId = this.settings.nativeAdUnitId;
        if (!adUnitId.equals("0")) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new NativeAdLoadedListener(this));
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            VideoOptions videoOptions = videoOptionsBuilder.build();
            NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
            nativeAdOptionsBuilder.setVideoOptions(videoOptions);
            builder.withNativeAdOptions(nativeAdOptionsBuilder.build());
            // Empty listener, so a failed load is ignored and nativeAd keeps whatever ad it held
            // before.
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {});
            builder.build().loadAds(new AdRequest.Builder().build(), 3);
        }
    }

    /**
     * Builds a fresh AdMob interstitial on each call and drops the previous object. A unit id of
     * "0" skips this and leaves the field as it was, and any exception is printed and swallowed.
     */
    public void loadAdmobInterstitial(Context context) {
        try {
            String adUnitId = this.settings.interstitialAdUnitId;
            if (!adUnitId.equals("0")) {
                this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                this.admobInterstitial.setAdUnitId(adUnitId);
                this.admobInterstitial.loadAd(new AdRequest.Builder().build());
                // This listener starts another load when the shown ad is closed, so a new
                // interstitial is requested without the caller asking.
                this.admobInterstitial.setAdListener(new AdmobInterstitialReloader(this, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placement id is read from a string resource outside the try, so a missing resource
     * throws to the caller. Errors while creating or loading are printed, and asynchronous load
     * errors reach FacebookInterstitialListener.
     */
    public void loadFacebookInterstitial(Context context) {
        String placementId = context.getResources().getString(R.string.f_intestitial);
        try {
            this.facebookInterstitial = new InterstitialAd(context, placementId);
            this.facebookInterstitial.loadAd(this.facebookInterstitial.buildLoadAdConfig().withAdListener(new FacebookInterstitialListener(this)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always clears frameLayout first. It then either inflates resId as a native ad view filled
     * from nativeAd, or calls showFallbackAd when no ad is cached or any step throws. Afterwards
     * it requests a new native ad, so later calls get a different ad.
     */
    public void showNativeAd(Context context, FrameLayout frameLayout, int resId) {
        try {
            frameLayout.removeAllViews();
            if (this.nativeAd != null) {
                // The root of resId must be a UnifiedNativeAdView holding the ids looked up below.
                // A missing view that is used throws, and the call falls back to the sidecar
                // image.
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(resId, null);
                ImageView iconView = nativeAdView.findViewById(R.id.ad_icon);
                TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
                TextView bodyView = nativeAdView.findViewById(R.id.ad_body);
                // The cast needs ad_stars to be an AppCompatRatingBar; otherwise a
                // ClassCastException sends the call to the fallback.
                RatingBar ratingBar = (AppCompatRatingBar) nativeAdView.findViewById(R.id.ad_stars);
                TextView priceView = nativeAdView.findViewById(R.id.ad_price);
                TextView advertiserView = nativeAdView.findViewById(R.id.ad_advertiser);
                TextView storeView = nativeAdView.findViewById(R.id.ad_store);
                Button ctaButton = nativeAdView.findViewById(R.id.ad_call_to_action);
                MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
                headlineView.setTypeface(this.settings.typeface);
                bodyView.setTypeface(this.settings.typeface);
                priceView.setTypeface(this.settings.typeface);
                ctaButton.setTypeface(this.settings.typeface);
                advertiserView.setTypeface(this.settings.typeface);
                storeView.setTypeface(this.settings.typeface);
                // Only native_browse and native_list are resized here; any other layout, such as
                // native_progress, keeps its XML sizes.
                if (resId == R.layout.native_browse) {
                    // Sizes scale from a 720x1280 reference. At screenHeight 1920 the button is
                    // 1920*100/1280 = 150 px tall, full width.
                    int height = (this.settings.screenHeight * 100) / 1280;
                    ctaButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                } else if (resId == R.layout.native_list) {
                    // Width 1080 gives 1080*32/720 = 48 px. The square icon
                    // frame is 120/1280 of height: 180 px at 1920.
                    headlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.settings.screenWidth * 32) / 720);
                    int size = (this.settings.screenHeight * 120) / 1280;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    // At width 1080 the margins are 22 px on the left and 37 px on the right,
                    // because integer division drops the .5 from 22.5 and 37.5.
                    params.leftMargin = (this.settings.screenWidth * 15) / 720;
                    params.rightMargin = (this.settings.screenWidth * 25) / 720;
                    nativeAdView.findViewById(R.id.image_frame).setLayoutParams(params);
                }
                // The view is attached and each asset view is registered before setNativeAd, which
                // is called only after all text and images are filled in. This lets the SDK tie
                // each view to its asset.
                frameLayout.addView(nativeAdView);
                nativeAdView.setMediaView(mediaView);
                nativeAdView.setHeadlineView(headlineView);
                nativeAdView.setBodyView(bodyView);
                nativeAdView.setCallToActionView(ctaButton);
                nativeAdView.setIconView(iconView);
                nativeAdView.setPriceView(priceView);
                nativeAdView.setStarRatingView(ratingBar);
                nativeAdView.setAdvertiserView(advertiserView);
                nativeAdView.setStoreView(storeView);
                // Media, headline, body and call to action are set with no null check, unlike the
                // optional assets below.
                mediaView.setMediaContent(this.nativeAd.getMediaContent());
                headlineView.setText(this.nativeAd.getHeadline());
                bodyView.setText(this.nativeAd.getBody());
                ctaButton.setText(this.nativeAd.getCallToAction());
                // Optional assets are set to GONE when absent and VISIBLE when present.
                if (this.nativeAd.getIcon() == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    try {
                        // A failure reading the icon drawable is caught here, so the rest of the
                        // ad still renders instead of dropping to the fallback.
                        iconView.setImageDrawable(this.nativeAd.getIcon().getDrawable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.nativeAd.getPrice() == null) {
                    priceView.setVisibility(View.GONE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(this.nativeAd.getPrice());
                }
                if (this.nativeAd.getStarRating() == null) {
                    ratingBar.setVisibility(View.GONE);
                } else {
                    ratingBar.setRating(this.nativeAd.getStarRating().floatValue());
                    ratingBar.setVisibility(View.VISIBLE);
                }
                if (this.nativeAd.getAdvertiser() == null) {
                    advertiserView.setVisibility(View.GONE);
                } else {
                    advertiserView.setText(this.nativeAd.getAdvertiser() + "");
                    advertiserView.setVisibility(View.VISIBLE);
                }
                if (this.nativeAd.getStore() == null) {
                    storeView.setVisibility(View.GONE);
                } else {
                    storeView.setText(this.nativeAd.getStore() + "");
                    storeView.setVisibility(View.VISIBLE);
                }
                nativeAdView.setNativeAd(this.nativeAd);
                // Video lifecycle callbacks are registered only when the media has video content.
                VideoController videoController = this.nativeAd.getVideoController();
                if (videoController.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(new VideoEndCallback(this));
                }
            } else {
                showFallbackAd(context, frameLayout, resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFallbackAd(context, frameLayout, resId);
        }
        // Request a fresh native ad for the next display
        loadNativeAd(context);
    }

    /**
     * Creates and adds a new AdView on each call without clearing frameLayout, so each call adds
     * one more view to the frame.
     */
    public void showBannerAd(Context context, FrameLayout frameLayout) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(this.settings.bannerAdUnitId);
        AdSize adSize = this.settings.adSize;
        // With no configured size, AdSize.BANNER is used.
        if (adSize != null) {
            adView.setAdSize(adSize);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        // The wrap_content banner sits at the bottom
        // center.
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new BannerAdListener(this));
    }

    /**
     * Waits 6000 ms, with 1000 ms ticks that do nothing, and then loads a new Facebook
     * interstitial for the activity.
     */
    private void scheduleInterstitialReload(Activity activity) {
        new InterstitialDelayTimer(this, 6000, 1000, activity).start();
    }

    /**
     * Exceptions while cancelling are swallowed, and a new timer is created anyway. The new one
     * first runs after 1000 ms and then every 50000 ms, calling loadNativeAd on the Timer's own
     * background thread.
     */
    public void startRefreshTimer(Context context) {
        try {
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.refreshTimer = new Timer();
        this.refreshTimer.scheduleAtFixedRate(new AdRefreshTask(this, context), 1000, 50000);
    }

    // Blocks further interstitials until the cooldown timer finishes
    public void startCooldown() {
        try {
            if (this.cooldownTimer != null) {
                this.cooldownTimer.cancel();
                this.cooldownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared before the timer starts. With 20000 ms, interstitials that go
        // through maybeShowInterstitial stay blocked for 20 seconds after a show.
        this.adCooldownOver = false;
        this.cooldownTimer = new AdCooldownTimer(this, 20000, 1000);
        this.cooldownTimer.start();
    }

    /**
     * Returns true only when a loaded Facebook ad was shown. A reload is scheduled 6 seconds later
     * whether or not anything was shown.
     */
    public boolean showFacebookInterstitial(Activity activity) {
        boolean adLoaded = false;
        try {
            if (this.facebookInterstitial != null && this.facebookInterstitial.isAdLoaded()) {
                this.facebookInterstitial.show();
                adLoaded = true;
                startCooldown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleInterstitialReload(activity);
        return adLoaded;
    }

    /**
     * Returns true only when a loaded AdMob ad was shown, then starts a fresh load straight away
     * either way, replacing admobInterstitial. After a show, AdmobInterstitialReloader loads yet
     * again when the ad is closed.
     */
    public boolean showAdmobInterstitial(Activity activity) {
        boolean adLoaded = false;
        try {
            if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
                this.admobInterstitial.show();
                adLoaded = true;
                startCooldown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadAdmobInterstitial(activity);
        return adLoaded;
    }

    /**
     * Gives up at once on half of the calls, when nextInt(2) is 0. Otherwise it opens
     * AdsInterstitial only if the logo file of the item at videoIndex exists. An invalid
     * videoIndex throws, which is caught and returns false.
     */
    public boolean showLocalAdActivity(Activity activity) {
        boolean success = false;
        if (new Random().nextInt(2) == 0) {
            return false;
        }
        if (this.settings.videoItems != null && this.settings.videoItems.size() > 0) {
            try {
                File file = new File(this.settings.videoItems.get(this.settings.videoIndex).getLogo());
                if (file.exists()) {
                    activity.startActivity(new Intent(activity, AdsInterstitial.class));
                    success = true;
                    startCooldown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns false on one of three draws (nextInt(3) == 1). Otherwise it opens AdsInterstitial
     * whenever videoItems is non-empty, without the file check that showLocalAdActivity makes.
     */
    public boolean showCustomAdActivity(Activity activity) {
        boolean success = false;
        if (new Random().nextInt(3) == 1) {
            return false;
        }
        if (this.settings.videoItems != null && this.settings.videoItems.size() > 0) {
            activity.startActivity(new Intent(activity, AdsInterstitial.class));
            success = true;
            startCooldown();
        }
        return success;
    }

    /**
     * On a coin flip of 0 it shows the Unity placement "video" if that is ready, and StartApp if
     * not; on 1 it shows StartApp. There is no return value, and every branch starts the cooldown.
     */
    public void showUnityOrStartAppAd(Activity activity) {
        try {
            if (new Random().nextInt(2) == 0) {
                if (UnityAds.isReady("video")) {
                    UnityAds.show(activity, "video");
                    startCooldown();
                } else {
                    StartAppAd.showAd(activity);
                    startCooldown();
                }
            } else {
                StartAppAd.showAd(activity);
                startCooldown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries Facebook first and stops if that showed. Otherwise draws from 0..2: 1 or 2 (two of
     * three) tries AdMob, then the local activity, then Unity/StartApp, stopping at the first
     * success; 0 goes straight to Unity/StartApp.
     */
    public void showInterstitialOnDemand(Activity activity) {
        try {
            if (!showFacebookInterstitial(activity)) {
                if (new Random().nextInt(3) >= 1) {
                    if (!showAdmobInterstitial(activity)) {
                        if (!showLocalAdActivity(activity)) {
                            showUnityOrStartAppAd(activity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                showUnityOrStartAppAd(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same shape as showInterstitialOnDemand but has no Facebook step and uses
     * showCustomAdActivity. Two of three draws try AdMob, then the custom activity, then
     * Unity/StartApp; the other draw goes straight to Unity/StartApp.
     */
    public void showInterstitialOrFallback(Activity activity) {
        try {
            if (new Random().nextInt(3) >= 1) {
                if (!showAdmobInterstitial(activity)) {
                    if (!showCustomAdActivity(activity)) {
                        showUnityOrStartAppAd(activity);
                        return;
                    }
                    return;
                }
                return;
            }
            showUnityOrStartAppAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the frame's content with one ImageView and has AppConfig move to its next sidecar
     * and draw it there. Exceptions are printed and swallowed.
     */
    public void showFallbackAd(Context context, FrameLayout frameLayout, int resId) {
        try {
            frameLayout.removeAllViews();
            ImageView imageView = new ImageView(context);
            frameLayout.addView(imageView);
            this.settings.nextSidecar();
            this.settings.showSidecar(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows an interstitial on roughly half of the calls once the cooldown is over
    public void maybeShowInterstitial(Activity activity, boolean skipFacebook) {
        // When skipFacebook is false, 2/3 of attempts go through showInterstitialOnDemand and 1/3 through
        // showInterstitialOrFallback.
        if (adCooldownOver && new Random().nextInt(2) == 1) {
            if (skipFacebook) {
                showInterstitialOrFallback(activity);
            } else if (new Random().nextInt(3) <= 1) {
                showInterstitialOnDemand(activity);
            } else {
                showInterstitialOrFallback(activity);
            }
        }
    }
}
