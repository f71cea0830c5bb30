/*
 * Edits a jersey picture: the chosen team's shirt image with a name and a number drawn as text
 * over it. Typing in the two fields mirrors into the overlay labels, and the colour picker
 * recolours both labels. Save runs the saves task: the progress dialog shows, the worker thread
 * captures main_layout on the UI thread, and saveBitmap writes a JPEG and stores its URI in
 * contentUri. When the task finishes, it dismisses the dialog and may play a video ad. Share only
 * works once contentUri has been set by a successful save in this activity instance.
 */
package com.bradania.mantournament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShirtEditor extends Activity implements View.OnClickListener, IUnityAdsListener{

    private EditText editText_name, editText_no;
    private TextView txt_name, txt_no;
    private ImageView shirt_image;
    private Typeface tf_name,tf_no;
    private Button btn_save, btn_color, btn_share;
    /**
     * Path of the most recent save attempt. It is overwritten on every save, including ones that
     * fail to write.
     */
    private String filepath = "";
    public Dialog progress_dialog;
    /**
     * Stays null until a JPEG has been fully written, because saveBitmap returns before setting it
     * on any IOException. A later failed save keeps the earlier URI.
     */
    private Uri contentUri;
    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * Used both as the folder name under Pictures and as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "CricketJersey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shirt_editor);

        tf_name = Typeface.createFromAsset(getAssets(), "fonts/name.ttf");
        tf_no = Typeface.createFromAsset(getAssets(), "fonts/number.otf");

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_no = (TextView) findViewById(R.id.txt_no);
        txt_name.setTypeface(tf_name);
        txt_no.setTypeface(tf_no);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_color = (Button) findViewById(R.id.btn_color);
        btn_share = (Button) findViewById(R.id.btn_share);

        btn_save.setOnClickListener(this);
        btn_color.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        editText_name = (EditText) findViewById(R.id.ed_name);
        // Copies the field's whole current text on every change, so the overlay always matches the
        // field. An empty field gives an empty label.
        editText_name.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                txt_name.setText(txt);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        editText_no = (EditText) findViewById(R.id.ed_no);
        editText_no.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                txt_no.setText(txt);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        shirt_image = (ImageView) findViewById(R.id.image_shirt);
        // Read only once, here, so the jersey is fixed for this activity instance. A value outside
        // 1 to 10 matches no branch and leaves the image view as the layout set it.
        if (CountrySelection.int_shirt_num == 1) {
            shirt_image.setImageResource(R.drawable.ind);
        } else if (CountrySelection.int_shirt_num == 2) {
            shirt_image.setImageResource(R.drawable.africa);
        } else if (CountrySelection.int_shirt_num == 3) {
            shirt_image.setImageResource(R.drawable.indies);
        } else if (CountrySelection.int_shirt_num == 4) {
            shirt_image.setImageResource(R.drawable.lanka);
        } else if (CountrySelection.int_shirt_num == 5) {
            shirt_image.setImageResource(R.drawable.newz);
        } else if (CountrySelection.int_shirt_num == 6) {
            shirt_image.setImageResource(R.drawable.eng);
        } else if (CountrySelection.int_shirt_num == 7) {
            shirt_image.setImageResource(R.drawable.pak);
        } else if (CountrySelection.int_shirt_num == 8) {
            shirt_image.setImageResource(R.drawable.aus);
        } else if (CountrySelection.int_shirt_num == 9) {
            shirt_image.setImageResource(R.drawable.afg);
        } else if (CountrySelection.int_shirt_num == 10) {
            shirt_image.setImageResource(R.drawable.ban);
        }

        // Built once and reused by every save. The task shows it in onPreExecute and dismisses it
        // in onPostExecute.
        progress_dialog = new Dialog(this);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.progress_dialog);
        progress_dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background));

        UnityAds.setDebugMode(true);
        // This activity receives every library callback, and all of those overrides below are
        // empty, so fetch and video events are ignored.
        UnityAds.init(this, getResources().getString(R.string.ad_unity_id), this);
        UnityAds.setListener(this);
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().
                getString(R.string.ad_unit_full_id));
        requestNewInterstitial();
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the library this activity again each time it comes back to the foreground.
        UnityAds.changeActivity(this);
    }

    

    /**
     * Runs on the AsyncTask worker thread. The sleeps, about 4.5 s in total (1000 + 1500 + 2000
     * ms), keep the progress dialog up around the capture. The view is drawn and read on the UI
     * thread, which hands back a copy of the drawing cache; saveBitmap writes that copy here.
     */
    void getScreenSnapShot(){
        final View rootView = findViewById(R.id.main_layout);
        // A FutureTask lets the worker thread block on get() while call() runs on the UI thread,
        // where the view may be drawn.
        FutureTask<Bitmap> snapShot = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache(true);
                // The cache is copied as ARGB_8888 so the returned bitmap stays valid after the
                // drawing cache is destroyed two lines below.
                Bitmap myBitmap = rootView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                rootView.setDrawingCacheEnabled(false);
                rootView.destroyDrawingCache();
                return myBitmap;
            }
        });
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Posts the capture to the UI thread. Because this runs on the worker, the get() below
        // waits until call() has returned.
        runOnUiThread(snapShot);
        Bitmap myBitmap;
        try {
            myBitmap = snapShot.get();
        } catch (Exception e) {
            // Any failure from the capture is rethrown unchecked, so it leaves doInBackground
            // instead of reaching saveBitmap.
            throw new RuntimeException(e);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        saveBitmap(myBitmap);
    }

    public void saveBitmap(Bitmap bitmap) {
        // The folder is Pictures/CricketJersey on shared storage. If mkdirs fails, this only logs,
        // and the write below then fails: that is logged too, and nothing is announced or shared.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // File names are unique only to the second. Two saves within the same second build the
        // same path, and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        filepath = mediaStorageDir.getPath() + File.separator +"IMG_" + timeStamp + ".jpg";
        File imagePath = new File(filepath);
        // The stream is closed by try-with-resources. A false return from compress is turned into
        // an IOException so it takes the same log-and-return path as a write error.
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("JPEG not written");
            }
            fos.flush();
        } catch (IOException e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to save " + filepath, e);
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        contentUri = Uri.fromFile(imagePath);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public void colorpicker() {
        // The picker always opens at blue, whatever the labels currently use. OK applies the one
        // chosen colour to both labels, and Cancel changes nothing.
        final AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                txt_name.setTextColor(color);
                txt_no.setTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {}
        });
        dialog.show();
    }
    private void ShareIntent() {
        // Sends the last saved JPEG through a chooser. The caller checks that contentUri is not
        // null first.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(intent, "Share"));
    }
    @Override
    public void onClick(View v) {
        // Colour and share show an interstitial after their action, and save does not. Share shows
        // it even when it only shows the save-first toast.
        if (v == btn_color) {
            ShirtEditor.this.colorpicker();
            show_interstitial();
        }
        else if (v == btn_save) {
            new saves().execute();
        }
        else if (v == btn_share) {
            if (contentUri !=null) {
                ShirtEditor.this.ShareIntent();
            }
            else {
                Toast.makeText(this, "Save image before share with friends.", Toast.LENGTH_SHORT).show();
            }
            show_interstitial();
        }
    }

    /**
     * The String arguments are never read, and doInBackground always returns true, which
     * onPostExecute ignores.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            getScreenSnapShot();
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // The isShowing check avoids dismissing a dialog that is not on screen.
            if (progress_dialog.isShowing())
                progress_dialog.dismiss();
            // A video plays only if the library reports one is ready. Otherwise the save ends with
            // no ad.
            if (UnityAds.canShow()) {
                unity_video();
            }
        }
    }
    @Override
    public void onFetchCompleted() {}
    @Override
    public void onFetchFailed() {}
    @Override
    public void onHide() {}
    @Override
    public void onShow() {}
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {}
    @Override
    public void onVideoStarted() {}

    private void unity_video(){
        // A fixed set of display options is built fresh on each call and passed unchanged to
        // UnityAds.show.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("noOfferScreen", true);
        options.put("openAnimated", false);
        options.put("sid", "gom");
        options.put("muteVideoSounds", false);
        options.put("useDeviceOrientationForVideo", false);
        UnityAds.show(options);
    }
    /**
     * Same rule as on the country screen: an interstitial that has not finished loading is
     * skipped, not waited for.
     */
    private void show_interstitial(){
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Called at startup and after each close, so a new interstitial is always being prepared after
     * one is shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
