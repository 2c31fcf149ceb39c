/*
 * Shared base for the app's activities. onCreate sets up the Preferenc store and a Gson instance
 * for subclasses, so both stay null until super.onCreate has run. It also offers helpers for the
 * connection state, a blocking progress dialog and up-navigation. getMainFrameBitmap draws a view
 * into an ARGB bitmap and genratebitmap trims it to the pixels that are not fully transparent.
 * getDefaultData joins the packs saved as JSON under ALL_PACK_DATA with packs built from the
 * bundled contents.json asset, which loadJSONFromAsset reads whole.
 */
package com.fentaro.stickermaker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    public Preferenc preferenc;
    /**
     * Replaced on each showDialog call, so dismissDialog only ever acts on the most recent dialog.
     */
    public ProgressDialog progressDialog;
    public Gson gson;
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(this);
        gson = new Gson();
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public boolean isConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetWorkInfo = connectivityManager.getActiveNetworkInfo();

        if (mNetWorkInfo != null) {

            return mNetWorkInfo.isConnected();
        }

        return false;
    }

    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // show goes through runOnUiThread so it runs on the UI thread; when called from the UI
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
    }

    public void dismissDialog() {
        // The guard makes dismissDialog do nothing before any showDialog call or when the dialog
        // is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    public Bitmap getMainFrameBitmap(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out:
        // Bitmap.createBitmap throws for a width or height of zero.
        Bitmap bmp1 =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp1);
        view.draw(c);
        // May return null when the view drew nothing with any opacity.
        return genratebitmap(bmp1);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it is fully transparent.
    public Bitmap genratebitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // The minimums start past the far edge and the maximums at -1, so the first visible pixel
        // sets all four. Example: in a 4x3 bitmap whose only visible pixel is (1,2), the bounds
        // become x 1..1 and y 2..2, giving a 1x1 crop.
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                // Shifting right by 24 and masking with 0xFF takes the alpha byte of the ARGB int,
                // so any alpha above zero counts, however faint.
                if (((bmp.getPixel(j, i) >> 24) & 0xFF) > 0) {
                    if (j < smallX)
                        smallX = j;
                    if (j > largeX)
                        largeX = j;
                    if (i < smallY)
                        smallY = i;
                    if (i > largeY)
                        largeY = i;
                }
            }
        }
        // The bounds stay crossed only when no pixel passed the alpha test.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }

        // Adding 1 turns the inclusive bounds into a size, so a single visible column gives a
        // width of 1.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1
                , largeY - smallY + 1);
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("contents.json");
            // The buffer is sized by available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers get null when the asset cannot be opened or read.
            return null;
        }
        return json;
    }

    /**
     * Starts from the packs saved under ALL_PACK_DATA and appends one pack per asset entry. name
     * and publisher go on every appended pack instead of asset values. A JSON error returns
     * whatever was built so far.
     */
    public ArrayList<StickerPack> getDefaultData(String name, String publisher) {
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        String allPackString = preferenc.getString("ALL_PACK_DATA");

        // The saved list is decoded only when a non-empty string is stored; otherwise the result
        // starts empty.
        if (!allPackString.equals("")) {
            Type listType = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            stickerPackList = new Gson().fromJson(allPackString, listType);
        }

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            // Both store links are read once at the top level and copied onto every pack, and
            // optString yields "" for a missing key.
            String android_play_store_link = obj.optString("android_play_store_link");
            String ios_app_store_link = obj.optString("ios_app_store_link");

            // A missing sticker_packs key throws JSONException, so only the saved packs are
            // returned.
            JSONArray m_jArry = obj.getJSONArray("sticker_packs");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                StickerPack model = new StickerPack();
                model.setAndroidPlayStoreLink(android_play_store_link);
                model.setIosAppStoreLink(ios_app_store_link);

                String tray_image_file = jo_inside.optString("tray_image_file");
                String publisher_email = jo_inside.optString("publisher_email");
                String publisher_website = jo_inside.optString("publisher_website");
                String privacy_policy_website = jo_inside.optString("privacy_policy_website");
                String license_agreement_website = jo_inside.optString("license_agreement_website");

                // Each pack gets its own identifier: the asset's one would be shared by every pack
                model.setIdentifier(UUID.randomUUID().toString());
                model.setName(name);
                model.setPublisher(publisher);
                model.setTrayImageFile(tray_image_file);
                model.setPublisherEmail(publisher_email);
                model.setPublisherWebsite(publisher_website);
                model.setPrivacyPolicyWebsite(privacy_policy_website);
                model.setLicenseAgreementWebsite(license_agreement_website);

                stickerPackList.add(model);


                ArrayList<Sticker> stickerArray = new ArrayList<>();

                // Without a stickers array the pack still receives an empty list.
                JSONArray stickerJsonArray = jo_inside.optJSONArray("stickers");

                if (stickerJsonArray != null) {

                    for (int j = 0; j < stickerJsonArray.length(); j++) {
                        JSONObject stickerChild = stickerJsonArray.getJSONObject(j);

                        String stickerImageFile = stickerChild.optString("image_file");

                        Sticker stickerModel = new Sticker();
                        stickerModel.setImageFileName(stickerImageFile);
                        // Stickers start with an empty emoji list, since the asset supplies none.
                        stickerModel.setEmojis(new ArrayList<String>());

                        stickerArray.add(stickerModel);
                    }
                }

                // The last element is the model added just above, so its stickers are attached to
                // that pack.
                stickerPackList.get(stickerPackList.size() - 1).addSticker(stickerArray);
                Log.e(TAG, "getDefaultData: ");
            }

            return stickerPackList;


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stickerPackList;
    }

}
