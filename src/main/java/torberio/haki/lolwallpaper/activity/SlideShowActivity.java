/*
 * Shows a swipeable gallery of wallpaper images for one item passed in as a MainObject, and lets
 * the user set the current image as the device wallpaper or share it through the Facebook share
 * dialog. mListHero is read by the pager adapter, the page indicator and the title text. Built-in
 * images for codes 1 and 2 go in first, then the server's detail response appends more entries.
 * When that response has an empty item list or the connection is lost, entries named in a stored
 * preference string are appended instead, and list changes are followed by notifying both adapter
 * and indicator. A successful wallpaper change opens a success dialog offering up to three ad
 * links parsed from the same response, hides the banner and shows a full-screen interstitial ad.
 */
package torberio.haki.lolwallpaper.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.adapter.SlideShowAdapter;
import torberio.haki.lolwallpaper.dialog.SuccessDialog;
import torberio.haki.lolwallpaper.synctask.GetImageToShareTask;
import torberio.haki.lolwallpaper.synctask.SetBackGroundTask;
import torberio.haki.lolwallpaper.utils.AdsObject;
import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.AppUtils;
import torberio.haki.lolwallpaper.utils.BaseActivity;
import torberio.haki.lolwallpaper.utils.HSSPreference;
import torberio.haki.lolwallpaper.utils.HeroObject;
import torberio.haki.lolwallpaper.utils.JsonParser;
import torberio.haki.lolwallpaper.utils.MainObject;
import torberio.haki.lolwallpaper.utils.ServerConnection;
import torberio.haki.lolwallpaper.views.SlideViewIndex;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills BaseActivity's hooks: getLayoutId, initVariable to find views and build the dialogs and
 * the interstitial, and initControls to wire listeners and start loading; initControls uses the
 * views found in initVariable, so it has to run after it.
 */
public class SlideShowActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mPager;
    private SlideViewIndex mViewIndex;
    private SlideShowAdapter mAdapter;
    private TextView mTvNameHero;
    private ImageView mImvBack, mImvSetHome, mImvShare, mImvNameHero;
    /**
     * Backing list of gallery entries; a pager position is used directly as an index into it.
     */
    private ArrayList<HeroObject> mListHero;
    /**
     * Starts as an empty MainObject so getDefaultList works when the intent carries no extras.
     */
    private MainObject mObjectMain = new MainObject();
    private SuccessDialog mDialogSuccess;
    private ProgressDialog mLoading;
    private InterstitialAd mInterstitialAd;
    /**
     * Capacity 3 matches the at most three ads kept from the server response.
     */
    private ArrayList<AdsObject> mListAd = new ArrayList<>(3);
    /**
     * Request code for the storage permission asked for on the wallpaper path; the share path uses
     * its own literal code.
     */
    private int REQUEST_PERMISSION_STORAGE = 35;

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK is initialised on every start, before any ShareDialog is built in
        // shareImageToFacebook.
        FacebookSdk.sdkInitialize(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slide_show;
    }

    @Override
    protected void initVariable() {
        mPager = (ViewPager) this.findViewById(R.id.pager);
        mViewIndex = (SlideViewIndex) this.findViewById(R.id.view_index);
        mTvNameHero = (TextView) this.findViewById(R.id.tv_name_skill);
        mImvBack = (ImageView) this.findViewById(R.id.imv_back);
        mImvSetHome = (ImageView) this.findViewById(R.id.imv_home);
        mImvShare = (ImageView) this.findViewById(R.id.imv_share);
        mImvNameHero = (ImageView) this.findViewById(R.id.imv_name_hero);
        // Selected state is what a TextView needs for marquee scrolling of long names if its
        // layout uses marquee ellipsizing.
        mTvNameHero.setSelected(true);
        mListHero = new ArrayList<>();
        mLoading = new ProgressDialog(this);
        // Not cancelable, so the wallpaper and share paths below dismiss it themselves once their
        // work ends.
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage("Please wait ...");
        mDialogSuccess = new SuccessDialog(this);
        Typeface appFont = Typeface.createFromAsset(getAssets(), "fonts/UTMTimes.ttf");
        mTvNameHero.setTypeface(appFont);
        mInterstitialAd = new InterstitialAd(this);
        //set ad unit Interstitial
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequestFull = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("2AFDDCEA7E1112CA511757C246177DC3")
                .build();
        // Loaded once here; showFullAdView later shows this same ad after a wallpaper change.
        mInterstitialAd.loadAd(adRequestFull);
    }

    @Override
    protected void initControls() {
        mImvBack.setOnClickListener(this);
        mImvSetHome.setOnClickListener(this);
        mImvShare.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Replaces the empty default MainObject only when extras are present.
            mObjectMain = bundle.getParcelable(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString());
        }
        // The adapter is given mListHero, the same list later appended to by the default, online
        // and offline loaders.
        mAdapter = new SlideShowAdapter(getSupportFragmentManager(), mListHero);
        mPager.setAdapter(mAdapter);
        mViewIndex.setViewPager(mPager);
        // The page listener is registered on the indicator, which was bound to the pager on the
        // previous line.
        mViewIndex.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Log.e("page", "seleted : " + i);
                // Assumes every page index exists in mListHero, which holds while the adapter is
                // notified after each append.
                mTvNameHero.setText(mListHero.get(i).getNameSkill());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mDialogSuccess.setListener(new SuccessDialog.onActionDialog() {
            @Override
            public void onChampions() {
                // The champions action closes this gallery screen.
                finish();
            }

            @Override
            public void onOk() {
                // Restores the inherited banner that showSuccessDialog hid.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAd1() {
                //handling open link
                if (mListAd.size() > 0) {
                    // Ad slot 1 reads index 0, slot 2 index 1, slot 3 index 2; with two parsed ads
                    // onAd3 fails its size check and does nothing.
                    AdsObject object = mListAd.get(0);
                    if (object != null) {
                        // An empty click link is skipped, so only a non-empty link is opened with
                        // ACTION_VIEW.
                        if (object.getLinkClick().length() > 0) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(object.getLinkClick()));
                            startActivity(i);
                        }
                    }
                }
            }

            @Override
            public void onAd2() {
                //handling open link
                if (mListAd.size() > 1) {
                    // Second ad slot, same handling as the first.
                    AdsObject object = mListAd.get(1);
                    if (object != null) {
                        if (object.getLinkClick().length() > 0) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(object.getLinkClick()));
                            startActivity(i);
                        }
                    }
                }
            }

            @Override
            public void onAd3() {
                //handling open link
                if (mListAd.size() > 2) {
                    // Third ad slot, same handling as the first.
                    AdsObject object = mListAd.get(2);
                    if (object != null) {
                        if (object.getLinkClick().length() > 0) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(object.getLinkClick()));
                            startActivity(i);
                        }
                    }
                }
            }
        });
        // Loading starts only after the adapter, indicator and dialog listeners are in place.
        getDefaultList();
    }

    @Override
    public void onAdShow() {
    }

    private void getDefaultList() {
        // Entries that are not marked default get no built-ins; among defaults only codes 1 and 2
        // have any, other codes fall to the default branch.
        if (mObjectMain.isDefault()) {
            switch (mObjectMain.getCode()) {
                case 1:
                    getListDefaultAatrox();
                    break;
                case 2:
                    getListDefaultAhri();
                    break;
                default:
                    break;
            }
        }
        // Notified even when nothing was added, so the indicator matches the adapter before the
        // online request.
        mAdapter.notifyDataSetChanged();
        mViewIndex.notifyDataSetChanged();
        getListOnline();
    }

    private void getListDefaultAhri() {
        // Each built-in entry is flagged default and carries a drawable resource id, which the
        // wallpaper and share paths decode instead of downloading.
        HeroObject object = new HeroObject();
        object.setName("Ahri");
        object.setNameSkill("Ahri Classic");
        object.setIdImage(R.mipmap.lol_default_4);
        object.setDefault(true);
        mListHero.add(object);

        HeroObject object2 = new HeroObject();
        object2.setName("Ahri");
        object2.setNameSkill("Dynasty Ahr");
        object2.setIdImage(R.mipmap.lol_default_5);
        object2.setDefault(true);
        mListHero.add(object2);

        HeroObject object3 = new HeroObject();
        object3.setName("Ahri");
        object3.setNameSkill("Midnight Ahri");
        object3.setIdImage(R.mipmap.lol_default_6);
        object3.setDefault(true);
        mListHero.add(object3);
        // Page 0's title is set directly here, since the page listener updates the title when the
        // selected page changes.
        mTvNameHero.setText(mListHero.get(0).getNameSkill());
    }

    private void getListDefaultAatrox() {
        HeroObject object = new HeroObject();
        object.setName("Aatrox");
        object.setNameSkill("Aatrox Classic");
        object.setIdImage(R.mipmap.lol_default_1);
        object.setDefault(true);
        mListHero.add(object);

        HeroObject object2 = new HeroObject();
        object2.setName("Aatrox");
        object2.setNameSkill("Justicar Aatrox");
        object2.setIdImage(R.mipmap.lol_default_2);
        object2.setDefault(true);
        mListHero.add(object2);

        HeroObject object3 = new HeroObject();
        object3.setName("Aatrox");
        object3.setNameSkill("Mecha Aatrox");
        object3.setIdImage(R.mipmap.lol_default_3);
        object3.setDefault(true);
        mListHero.add(object3);
        // Same initial title handling as for the other built-in set.
        mTvNameHero.setText(mListHero.get(0).getNameSkill());
    }


    private void getListOnline() {
        RequestParams params = new RequestParams();
        // Requests only page 1 of the item list for this code, together with the client id.
        params.put("id_item", mObjectMain.getCode());
        params.put("page", 1);
        params.put(AppConstance.KEY_PARSER.IDCLIENT.toString(), AppConstance.ID_ADMIN);
        ServerConnection.requestToServer(this,
                AppConstance.LINK_SERVICE.LINK_DETAIL,
                params, new ServerConnection.onRequestResult() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // An empty image_name leaves the name image view as it was; otherwise
                            // Picasso loads the URL into it.
                            String linkName = JsonParser.getStringValue(object, "image_name");
                            if (linkName.length() > 0) {
                                Picasso.with(SlideShowActivity.this).load(linkName).into(mImvNameHero);
                            }
                            // A missing list_advertise key throws JSONException, which lands in
                            // the catch below and also skips reading the item list.
                            JSONArray arrayAdvertise = object.getJSONArray("list_advertise");
                            if (arrayAdvertise.length() > 0) {
                                // Old ads are cleared only when the response has at least one, so
                                // an empty array keeps the ones already parsed.
                                mListAd.clear();
                                // Keeps at most three ads: five in the response gives indexes 0 to
                                // 2, two gives indexes 0 and 1.
                                for (int i = 0; i < 3 && i < arrayAdvertise.length(); i++) {
                                    JSONObject objectAds = arrayAdvertise.getJSONObject(i);
                                    mListAd.add(AdsObject.parser(objectAds));
                                }

                            }
                            JSONArray arrayData = object.getJSONArray(AppConstance.KEY_PARSER.LIST.toString());
                            if (arrayData.length() > 0) {
                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject objectSub = arrayData.getJSONObject(i);
                                    // Each server item is parsed with the current code and
                                    // appended after any built-in entries.
                                    HeroObject objectHero = HeroObject.parserJson(objectSub, mObjectMain.getCode());
                                    mListHero.add(objectHero);
                                }
                                mAdapter.notifyDataSetChanged();
                                mViewIndex.notifyDataSetChanged();
                                // New items are appended after any built-in ones, so the title
                                // stays that of the page the pager shows.
                                mTvNameHero.setText(mListHero.get(mPager.getCurrentItem()).getNameSkill());
                            } else {
                                // An empty item list from the server falls back to the stored
                                // entries.
                                getListOffline();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failure with an error code leaves the list as it is, built-ins included.
                    @Override
                    public void onFail(int errorCode) {
                    }

                    @Override
                    public void onLostConnect() {
                        // Without a connection the stored entries are appended instead of server
                        // items.
                        getListOffline();
                    }
                });

        // These refresh the views with the list as it stands when requestToServer returns.
        mAdapter.notifyDataSetChanged();
        mViewIndex.notifyDataSetChanged();

    }

    private void getListOffline() {
        // The preference key is the offline prefix followed by the code, for example the prefix
        // then "7" for code 7; an absent key yields an empty string and adds nothing.
        String listSave = HSSPreference.getInstance(SlideShowActivity.this).
                getString(AppConstance.DEFAULT_VALUE.PREFIX_SKILL_HERO_OFFLINE + String.valueOf(mObjectMain.getCode()), "");
        if (listSave.length() > 0) {
            // Names are comma separated: "A,B" yields two entries, named "NEW_A" and "NEW_B", with
            // "A" and "B" as their titles.
            String[] listSkill = listSave.split(",");
            for (String nameSkill : listSkill) {
                HeroObject heroObject = new HeroObject();
                heroObject.setName("NEW_" + nameSkill);
                heroObject.setNameSkill(nameSkill);
                String pathImage = AppUtils.getPathImageHero(String.valueOf(mObjectMain.getCode()), nameSkill);
                heroObject.setPath(pathImage);
                // Entries whose image path comes back empty are dropped, so the list may grow by
                // fewer entries than names stored.
                if (pathImage.length() > 0)
                    mListHero.add(heroObject);
            }
        }
        mAdapter.notifyDataSetChanged();
        mViewIndex.notifyDataSetChanged();
        // Guards the get below against an empty list when neither built-in nor stored entries
        // exist.
        if (mListHero.size() > 0) {
            mTvNameHero.setText(mListHero.get(mPager.getCurrentItem()).getNameSkill());
        }
    }

    private void showLoadingDialog() {
        // Null check before showing; the dialog is created in initVariable.
        if (mLoading != null) {
            mLoading.show();
        }
    }


    private void dismissLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    private void showSuccessDialog() {
        if (mDialogSuccess != null) {
            mDialogSuccess.show();
        }
        // The dialog is handed the current ad list each time, so it reflects the latest parsed
        // response.
        mDialogSuccess.setListAds(mListAd);
        // The banner stays hidden until the dialog's OK action makes it visible again.
        mAdView.setVisibility(View.INVISIBLE);
        showFullAdView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_home:
                // An empty gallery has no current item, so the tap is ignored before get would go
                // out of range.
                if (mListHero.size() == 0)
                    return;
                showLoadingDialog();
                // The pager's current page picks the entry to apply.
                int pos = mPager.getCurrentItem();
                HeroObject objectDownload = mListHero.get(pos);
                if (objectDownload != null) {
                    // Three sources: a built-in resource is decoded directly, a stored path is
                    // read from disk, anything else is downloaded by its link URL.
                    if (objectDownload.isDefault()) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), objectDownload.getIdImage());
                        setBackGroundFromBitmap(bitmap);
                    } else {
                        // A non-empty path means a stored copy exists; an empty path leads to the
                        // download branch.
                        if (objectDownload.getPath().length() > 0) {
                            Bitmap bitmap = AppUtils.getBitmapFromUri(this, objectDownload.getPath());
                            setBackGroundFromBitmap(bitmap);
                        } else {
                            // Runtime permission is checked only on Android 6.0 and above; older
                            // versions grant it at install time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            REQUEST_PERMISSION_STORAGE);
                                    dismissLoadingDialog();
                                    // Leaves the switch, so this tap ends without starting the
                                    // download.
                                    break;
                                }
                            }
                            // Runs the download with three arguments: the link URL, a folder made
                            // of SUB_NAME_FOLDER_HERO plus the code, and the skill name.
                            new SetBackGroundTask(this, String.valueOf(mObjectMain.getCode()),
                                    new SetBackGroundTask.onSetBackGroundListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess() {
                                            dismissLoadingDialog();
                                            // Loading is dismissed before the success dialog
                                            // appears.
                                            showSuccessDialog();
                                        }

                                        @Override
                                        public void onFail() {
                                            dismissLoadingDialog();
                                            Toast.makeText(SlideShowActivity.this, getString(R.string.msg_erorr_set_wallpaper), Toast.LENGTH_SHORT).show();
                                        }
                                    }).execute(objectDownload.getLinkUrl(), AppConstance.DEFAULT_VALUE.SUB_NAME_FOLDER_HERO
                                    + String.valueOf(mObjectMain.getCode()), objectDownload.getNameSkill());
                        }
                    }
                }
                break;
            case R.id.imv_share:
                // Same empty-list guard as the wallpaper path.
                if (mListHero.size() == 0)
                    return;
                showLoadingDialog();
                int posChosen = mPager.getCurrentItem();
                HeroObject objectPost = mListHero.get(posChosen);
                // Same three image sources as the wallpaper path, but the result goes to the share
                // dialog.
                if (objectPost.isDefault()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), objectPost.getIdImage());
                    shareImageToFacebook(bitmap);
                } else {
                    if (objectPost.getPath().length() > 0) {
                        Bitmap bitmap = AppUtils.getBitmapFromUri(this, objectPost.getPath());
                        shareImageToFacebook(bitmap);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // The share path asks for the same permission under request code
                                // 1102, separate from REQUEST_PERMISSION_STORAGE.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        1102);
                                dismissLoadingDialog();
                                break;
                            }
                        }
                        // The task gets the link URL, a folder of NAME_FOLDER_SAVE,
                        // SUB_NAME_FOLDER_HERO and the main object's id, and the entry's id.
                        new GetImageToShareTask(this, new GetImageToShareTask.onSetBackGroundListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // shareImageToFacebook dismisses the loading dialog, so this
                                // callback does not.
                                shareImageToFacebook(bitmap);
                            }

                            @Override
                            public void onFail() {
                                dismissLoadingDialog();
                                Toast.makeText(SlideShowActivity.this, getString(R.string.msg_erorr_set_wallpaper), Toast.LENGTH_SHORT).show();
                            }
                        }).execute(objectPost.getLinkUrl(), AppConstance.DEFAULT_VALUE.NAME_FOLDER_SAVE
                                + AppConstance.DEFAULT_VALUE.SUB_NAME_FOLDER_HERO + mObjectMain.getId(), objectPost.getId());
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Every share call ends the loading dialog first, then wraps the bitmap as the single photo of
     * the share content.
     */
    private void shareImageToFacebook(Bitmap bitmap) {
        dismissLoadingDialog();
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // A new ShareDialog is built for each share, tied to this activity.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content);
    }

    /**
     * A null bitmap, like an IOException from WallpaperManager.setBitmap, is reported with the same
     * message used for download failures.
     */
    private void setBackGroundFromBitmap(Bitmap bitmap) {
        // The bitmap is null when decoding or reading the stored file yields nothing.
        if (bitmap != null) {
            WallpaperManager wallPaperManager = WallpaperManager.getInstance(this);
            try {
                // Replaces the system wallpaper; only after that returns does the success dialog
                // open.
                wallPaperManager.setBitmap(bitmap);
                dismissLoadingDialog();
                showSuccessDialog();
            } catch (IOException e) {
                dismissLoadingDialog();
                Toast.makeText(this, getString(R.string.msg_erorr_set_wallpaper), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            Toast.makeText(this, getString(R.string.msg_erorr_set_wallpaper), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Shows the interstitial loaded in initVariable; it is called from showSuccessDialog after a
     * wallpaper change.
     */
    private void showFullAdView() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }


}
