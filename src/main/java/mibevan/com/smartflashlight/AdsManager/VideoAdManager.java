/*
 * Loads and plays one shared rewarded video ad, with a progress dialog shown during loading.
 * ShowAd plays the ad if it is ready and otherwise calls LoadAd. When loading succeeds,
 * onRewardedVideoAdLoaded closes the dialog and plays the ad at once. A failed load closes the
 * dialog and shows a toast instead. The dialog and the ad are tied to the Context passed on the
 * first getInstance call.
 */
package mibevan.com.smartflashlight.AdsManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import mibevan.com.smartflashlight.R;

public class VideoAdManager implements RewardedVideoAdListener {
    
    private Context context;
    public RewardedVideoAd videoAd;
    private AdRequest adRequest;
    private static  VideoAdManager instance;
    public ProgressDialog pd;


    private VideoAdManager(Context c){
        context = c;
        pd = new ProgressDialog(context);
        videoAd = MobileAds.getRewardedVideoAdInstance(context);
        // The request marks three devices as test devices: one id written in the code and two ids
        // taken from string resources.
        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                    .addTestDevice(context.getResources().getString(R.string.test_device_1))
                                    .addTestDevice(context.getResources().getString(R.string.test_device_2)).build();
        videoAd.setRewardedVideoAdListener(this);
    }

    public static VideoAdManager getInstance(Context c){
        if (instance == null){
            instance = new VideoAdManager(c);
        }
        return instance;
    }

    public void LoadAd(){
        // The dialog is shown only when a load actually starts, and the loaded or failed callback
        // closes it later.
        if (!videoAd.isLoaded()){
            pd.setMessage("Loading...");
            pd.show();
            videoAd.loadAd(context.getResources().getString(R.string.video_ad_id_1), adRequest);
        }
    }

    public void ShowAd(){
        if (videoAd.isLoaded()){
            videoAd.show();
        }else{
            LoadAd();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Plays the ad as soon as it loads, so calling LoadAd on its own also ends in playback.
        if (videoAd.isLoaded()){
            pd.dismiss();
            videoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        pd.dismiss();
        Toast.makeText(context,"Failed to load Gift. Try again in few moments.",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
