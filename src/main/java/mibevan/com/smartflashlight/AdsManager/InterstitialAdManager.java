/*
 * Holds one shared interstitial ad, set up from the ad-unit string resource, which callers can
 * load and then show once it has finished loading. The first call to getInstance builds the
 * manager and keeps the Context passed then; later calls ignore their argument. The manager is
 * also the ad's listener, but each of its callbacks only passes on to AdListener.
 */
package mibevan.com.smartflashlight.AdsManager;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mibevan.com.smartflashlight.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InterstitialAdManager extends AdListener {
    private  Context context;
    private AdRequest adRequest;

    public InterstitialAd interstitialAd;
    private static InterstitialAdManager instance;

    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters, two per byte, using the platform
     * default charset. If MD5 is unavailable it returns an empty string.
     */
    public static final String md5(String s){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] temp = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < temp.length; i++) {
                String h = Integer.toHexString(0xFF & temp[i]);
                // Integer.toHexString drops leading zeros, so the byte 0x0A gives "a"; it is
                // padded to "0a" so that every byte takes two characters.
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private InterstitialAdManager(Context c){
        context = c;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(c.getResources().getString(R.string.interstitial_ad_id_1));

        adRequest = new AdRequest.Builder().build();

        // A short toast appears when this device counts as a test device for the request.
        if (adRequest.isTestDevice(context)) {
            Toast.makeText(context,"This is test device",Toast.LENGTH_SHORT).show();
        }


        interstitialAd.setAdListener(this);
    }

    public static InterstitialAdManager getInstance(Context c){
        if (instance == null){
            instance = new InterstitialAdManager(c);
        }
        return instance;
    }

    public void createAndLoadAd(){

            // No new request is sent while a loaded ad is waiting to be shown.
            if (!interstitialAd.isLoaded()){
                interstitialAd.loadAd(adRequest);
            }

    }

    public void showAd(){
        // Does nothing until loading has finished, so createAndLoadAd must be called first and the
        // show retried later.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    public InterstitialAd getAd(){
        return interstitialAd;
    }
}
