/*
 * Shows ten team images and, on a tap, records which team was chosen in the static int_shirt_num
 * and opens ShirtEditor. ShirtEditor reads that field in its own onCreate to pick the jersey
 * drawable, so the value must be set before startActivity. The two activities share nothing else.
 * A banner ad is loaded when the screen is created. An interstitial is kept loading in the
 * background: it is requested in onCreate and again each time one is closed. Each tap shows it
 * only if it has finished loading.
 */
package com.bradania.mantournament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CountrySelection extends  Activity implements View.OnClickListener {

    private ImageView img_india, img_south,img_west,img_sri,img_new,img_eng,img_pak,img_aus, img_afghan, img_ban;
    /**
     * Team code read by ShirtEditor.onCreate: 1 to 10 maps to a jersey drawable. It stays 0 until
     * the first tap, and 0 matches no branch there. The field is static, so it keeps the last
     * choice across visits to this screen.
     */
    public static int int_shirt_num = 0;
    private AdView adView;
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_selection);
        img_india = (ImageView) findViewById(R.id.image_india);
        img_south = (ImageView) findViewById(R.id.image_south);
        img_west = (ImageView) findViewById(R.id.image_west);
        img_sri = (ImageView) findViewById(R.id.image_sri);
        img_new = (ImageView) findViewById(R.id.image_new);
        img_eng = (ImageView) findViewById(R.id.image_eng);
        img_pak = (ImageView) findViewById(R.id.image_pak);
        img_aus = (ImageView) findViewById(R.id.image_aus);
        img_afghan = (ImageView) findViewById(R.id.image_afgan);
        img_ban = (ImageView) findViewById(R.id.image_bang);

        img_india.setOnClickListener(this);
        img_south.setOnClickListener(this);
        img_west.setOnClickListener(this);
        img_sri.setOnClickListener(this);
        img_new.setOnClickListener(this);
        img_eng.setOnClickListener(this);
        img_pak.setOnClickListener(this);
        img_aus.setOnClickListener(this);
        img_afghan.setOnClickListener(this);
        img_ban.setOnClickListener(this);
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // The interstitial is loaded up front so it is ready by the first tap.
        // show_interstitial only shows one that has finished loading.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().
                getString(R.string.ad_unit_full_id));
        requestNewInterstitial();
        // Closing an interstitial starts loading the next one, so a later tap in either activity's
        // flow can show a fresh ad instead of finding none loaded.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Called for every registered image, before the branch that opens the editor, so an ad
        // that is ready appears alongside the editor launch.
        show_interstitial();
        // Views are matched by reference against the fields set in onCreate. The branches differ
        // only in the number they store. For example, tapping img_sri stores 4, which ShirtEditor
        // maps to R.drawable.lanka.
        if (v == img_india) {
            int_shirt_num = 1;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_south) {
            int_shirt_num = 2;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_west) {
            int_shirt_num = 3;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_sri) {
            int_shirt_num = 4;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_new) {
            int_shirt_num = 5;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_eng) {
            int_shirt_num = 6;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_pak) {
            int_shirt_num = 7;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_aus) {
            int_shirt_num = 8;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_afghan) {
            int_shirt_num = 9;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
        else if (v == img_ban) {
            int_shirt_num = 10;
            Intent i = new Intent(this, ShirtEditor.class);
            startActivity(i);
        }
    }
    /**
     * When the interstitial is still loading, or its last load failed, nothing is shown and the
     * tap carries on without an ad.
     */
    private void show_interstitial(){
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Builds a new request on every call. It is used both for the first load and for the reload
     * after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

}
