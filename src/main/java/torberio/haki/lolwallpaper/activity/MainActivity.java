/*
 * Shows the hero grid and fills one list, listData, from three sources in order: the built-in
 * heroes, the heroes saved on earlier runs, then pages fetched from the server. initControls
 * creates mAdapter over listData before getListDefault starts this chain, and getListHeroOffline
 * sends the first online request. Further pages come only from pull-up and depend on mPageLoad.
 * Each server page adds heroes not seen before as new, refreshes the update time of known ones,
 * may start image downloads, and ends with an A-Z sort. Menu buttons sort by name either way or by
 * latest update, and tapping a hero opens SlideShowActivity.
 */
package torberio.haki.lolwallpaper.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.RequestParams;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.adapter.MainAdapter;
import torberio.haki.lolwallpaper.pulltorefresh.PullToRefreshBase;
import torberio.haki.lolwallpaper.pulltorefresh.PullToRefreshGridView;
import torberio.haki.lolwallpaper.synctask.DownloadImageAsyncTask;
import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.AppUtils;
import torberio.haki.lolwallpaper.utils.BaseActivity;
import torberio.haki.lolwallpaper.utils.HSSPreference;
import torberio.haki.lolwallpaper.utils.JsonParser;
import torberio.haki.lolwallpaper.utils.MainObject;
import torberio.haki.lolwallpaper.utils.NetworkUtils;
import torberio.haki.lolwallpaper.utils.ServerConnection;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImvBack, mImvMenu, mImvAZ, mImvZA, mImvNew;
    private GridView mGridMain;
    private LinearLayout mLlMenu;
    /**
     * mIsShowMenu is true while the menu is hidden, meaning the next menu tap will show it.
     * mIsCanSave allows image downloads and is set by the storage permission check.
     */
    private boolean mIsShowMenu = true,mIsCanSave = false;
    private ArrayList<MainObject> listData;
    private MainAdapter mAdapter;
    private PullToRefreshGridView mPullRefreshGridView;
    /**
     * Holds the next server page to fetch. The server's nextpage value replaces it after each
     * successful load, and 0 means there are no further pages.
     */
    int mPageLoad = 1 ;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout mRlAz,mRlZa,mRlNew;
    /**
     * Ties the storage permission request in getListDefault to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 24;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariable() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mImvBack = (ImageView) findViewById(R.id.imv_back);
        mImvMenu = (ImageView) findViewById(R.id.imv_menu);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_main);
        mGridMain = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLlMenu = (LinearLayout) findViewById(R.id.ll_menu_right);
        mImvAZ = (ImageView) findViewById(R.id.imv_az);
        mImvZA = (ImageView) findViewById(R.id.imv_za);
        mImvNew = (ImageView) findViewById(R.id.imv_new);

        mRlAz = (RelativeLayout) findViewById(R.id.rl_az);
        mRlZa = (RelativeLayout) findViewById(R.id.rl_za);
        mRlNew = (RelativeLayout) findViewById(R.id.rl_new);
    }

    @Override
    protected void initControls() {
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setUserProperty("User_Action", "Go Main");
        mGridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                MainObject object = (MainObject) adapterView.getItemAtPosition(i);
                // Built-in heroes are shown from bundled images, so only server heroes need a
                // connection before the slideshow opens. putExtra takes the object only because
                // MainObject is Serializable or Parcelable.
                if (object.isDefault()) {
                    startActivity(new Intent(MainActivity.this, SlideShowActivity.class)
                            .putExtra(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString(), object));
                } else {
                    if (NetworkUtils.hasNetWork(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, SlideShowActivity.class)
                                .putExtra(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString(), object));
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.msg_no_connect_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Once a reply sets mPageLoad to 0, the next pull-up turns pull-to-refresh off for
                // good and stops the spinner without sending a request.
                if(mPageLoad > 0){
                    getDataOnline(mPageLoad);
                }else{
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mPullRefreshGridView.onRefreshComplete();
                }

            }
        });
        mImvMenu.setOnClickListener(this);
        mImvBack.setOnClickListener(this);

        mImvAZ.setOnClickListener(this);
        mImvZA.setOnClickListener(this);
        mImvNew.setOnClickListener(this);

        mRlAz.setOnClickListener(this);
        mRlZa.setOnClickListener(this);
        mRlNew.setOnClickListener(this);

        listData = new ArrayList<>();
        mAdapter = new MainAdapter(this, listData, this);
        mGridMain.setAdapter(mAdapter);

        // The token can be null while Firebase is still creating it. In that case nothing is sent,
        // and only the log line records it.
        String regID = FirebaseInstanceId.getInstance().getToken();
        if(regID != null ){
            if(regID.length() > 0 ){
                updateTokenToServer(regID);
            }
        }
        Log.e("token resiger","values :"+ regID);
        getListDefault();
    }

    @Override
    public void onAdShow() {

    }

    /**
     * lấy danh sách các hero đã update trước đó
     */
    private void  getListHeroOffline(){

        // The stored value is a comma-separated list of hero codes. Each entry must be a decimal
        // integer, because Integer.valueOf throws NumberFormatException otherwise and nothing here
        // catches it.
        String listSaved =  HSSPreference.getInstance(this).getString(AppConstance.KEY_SAVE_PREFERENCE.LIST_UPDATE_MAIN.toString(),"");
        if(listSaved.length() > 0) {
            String[] listCode = listSaved.split(",");
            for(String code : listCode){
                MainObject mainObject = new MainObject();
                mainObject.setId(code);
                mainObject.setCode(Integer.valueOf(code));
                mainObject.setName(AppUtils.getNameHeroWithCode(Integer.valueOf(code)));
                mainObject.setLinkImage("");
                String pathImage = AppUtils.getPathImageWithName(AppConstance.DEFAULT_VALUE.SUB_NAME_AVATAR+code);
                mainObject.setPathImage(pathImage);
                // A hero is listed only when getPathImageWithName returns a non-empty path for its
                // saved avatar name.
                if(pathImage.length() > 0 ){
                    listData.add(mainObject);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        // mPageLoad is still 1 on this first call, so the server list always starts from page one.
        getDataOnline(mPageLoad);
    }
    private void getListDefault() {
        // The built-in heroes come first, each shown with the first of its three bundled skins.
        for (String code : AppConstance.DEFAULT_VALUE.LIST_HERO_DEFAULT.split(",")) {
            MainObject mainObject = new MainObject();
            mainObject.setId(code);
            mainObject.setCode(Integer.valueOf(code));
            mainObject.setName(AppUtils.getNameHeroWithCode(Integer.valueOf(code)));
            mainObject.setDefault(true);
            // Example: code 1 maps to lol_default_1 and code 2 to lol_default_4, which steps over
            // the two other skins of the previous hero.
            mainObject.setNameImageOnResource("lol_default_" + (3 * Integer.valueOf(code) - 2));
            listData.add(mainObject);
        }
        // Before Android M the permission is granted at install time. On later versions the
        // request is answered asynchronously, so mIsCanSave stays false until
        // onRequestPermissionsResult runs, and only replies handled after that start downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE);
        }else{
            mIsCanSave= true;
        }
        getListHeroOffline();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // Only one permission is requested, so only the first result is checked. An empty
                // result array, which can happen when the request is interrupted, counts as a
                // refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIsCanSave = true;
                } else {
                    mIsCanSave = false;
                }
                return;
            }
        }
    }

    /**
     * get data show on client
     * parser json data and view on screen
     */
    private void getDataOnline(int page) {
        RequestParams params =  new RequestParams();
        params.put("time", "0");
        params.put("page",page);
        params.put(AppConstance.KEY_PARSER.IDCLIENT.toString(), AppConstance.ID_ADMIN);

        ServerConnection.requestToServer(MainActivity.this, AppConstance.LINK_SERVICE.LINK_GET_MAIN, params, new ServerConnection.onRequestResult() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("main success","values :"+ object.toString());
                try {
                    // A missing nextpage key gives 0, which turns off further paging on the next
                    // pull-up.
                    mPageLoad =  JsonParser.getIntValuesWithDefaultValues(object,AppConstance.KEY_PARSER.NEXTPAGE.toString(),0);

                    int timeSync = JsonParser.getIntValue(object, AppConstance.KEY_PARSER.TIMESYNC.toString());
                    HSSPreference.getInstance(MainActivity.this).putInt(AppConstance.KEY_SAVE_PREFERENCE.KEY_TIME_SYNC.toString(), timeSync);

                    // getJSONArray throws when the list key is missing; the outer catch then skips
                    // the whole page.
                    JSONArray arrayResult = object.getJSONArray(AppConstance.KEY_PARSER.LIST.toString());
                    // An empty list still reaches onRefreshComplete below but skips both the
                    // adapter refresh and the re-sort.
                    if (arrayResult.length() != 0) {
                        String saveIdData = HSSPreference.getInstance(MainActivity.this).getString(AppConstance.KEY_SAVE_PREFERENCE.LIST_UPDATE_MAIN.toString(), "");
                        for (int i = 0; i < arrayResult.length(); i++) {
                            try {
                                JSONObject objectData = arrayResult.getJSONObject(i);
                                MainObject objectMain = MainObject.parserJson(objectData);
                                // Entries without an image link are dropped entirely: they are
                                // neither downloaded, added nor updated.
                                if(objectMain.getLinkImage().length() > 0 ) {

                                    if(mIsCanSave){
                                        // The download is named after the hero code with the
                                        // avatar prefix. getListHeroOffline later looks up this
                                        // same name when it rebuilds saved heroes.
                                        new DownloadImageAsyncTask(MainActivity.this, saveIdData)
                                                .execute(objectMain.getLinkImage(),
                                                        AppConstance.DEFAULT_VALUE.NAME_FOLDER_AVATAR,
                                                        AppConstance.DEFAULT_VALUE.SUB_NAME_AVATAR+String.valueOf(objectMain.getCode()));
                                    }
                                    // The local saveIdData is extended after each add, so a code
                                    // that repeats later in the same page is treated as known.
                                    // Example: with "3,7" saved, code 12 is added and the list
                                    // becomes "3,7,12", while code 7 only has its update time
                                    // refreshed.
                                    if (checkCanSaveOffline(saveIdData, String.valueOf(objectMain.getCode()))) {
                                        objectMain.setNewHero(true);
                                        listData.add(objectMain);
                                        saveIdData += "," + String.valueOf(objectMain.getCode());
                                    }else{
                                        // Known heroes are not added again; only their updatedAt
                                        // changes, which affects the order used by showNewHero.
                                        updateValuesObject(objectMain);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        viewDefaultView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty page, or one without a list, ends the pull-up too.
                mPullRefreshGridView.onRefreshComplete();
            }

            // Failure and lost connection both stop the spinner and re-sort what is already in the
            // list, so the grid stays usable with its current entries.
            @Override
            public void onFail(int errorCode) {
                Log.e("Main","fail data");
                mPullRefreshGridView.onRefreshComplete();
                viewDefaultView();
            }

            @Override
            public void onLostConnect() {
                Log.e("error network","No data connection");
                mPullRefreshGridView.onRefreshComplete();
                viewDefaultView();
            }
        });
    }

    private void updateValuesObject(MainObject values ){
        // Only the first entry with a matching code is changed; the loop stops there. An unmatched
        // code changes nothing.
        for(int i = 0 ; i < listData.size(); i++ ){
            MainObject objectCompare = listData.get(i);
            if(objectCompare.getCode() == values.getCode()){
                objectCompare.setUpdatedAt(values.getUpdatedAt());
                listData.set(i,objectCompare);
                break;
            }
        }
    }

    /**
     * sortAscending already highlights A-Z, so the extra showIndexMenuChoice call leaves the same
     * state. Each page load therefore also hides the menu.
     */
    private void viewDefaultView(){
        sortAscending();
        showIndexMenuChoice(1);
    }

    private boolean checkCanSaveOffline(String listSaved, String values) {
        // The saved string is split on commas and each code is compared as text. An empty saved
        // string yields one empty token, so every non-empty code is reported as new.
        String[] listSave = listSaved.split(",");
        for (String string : listSave) {
            if (string.equalsIgnoreCase(values)) {
                return false;
            }
        }
        return true;
    }

    /**
     * sort data in list follow A-Z
     */
    public void sortAscending() {
        // Names are compared character by character, ignoring case, and the list is sorted in
        // place before the adapter is told to redraw.
        Collections.sort(listData, new Comparator<MainObject>() {
            @Override
            public int compare(MainObject mainObject, MainObject t1) {
                return mainObject.getName().compareToIgnoreCase(t1.getName());
            }
        });
        mAdapter.notifyDataSetChanged();
        hiddenMenu();
        showIndexMenuChoice(1);
    }

    /**
     * sort data follow Z-A
     */
    public void sortDescending() {
        // Unlike sortAscending, this uses the default-locale Collator, so for accented names it
        // need not be the exact reverse of the A-Z order. Swapping the arguments gives Z-A.
        final Collator collator = Collator.getInstance();
        mAdapter.sort(new Comparator<MainObject>() {
            @Override
            public int compare(MainObject mainObject, MainObject t1) {
                return collator.compare(t1.getName().toLowerCase(),mainObject.getName().toLowerCase());
            }
        });

        hiddenMenu();
        mAdapter.notifyDataSetChanged();
        showIndexMenuChoice(2);
    }

    @Override
    public void onClick(View view) {
        // Each sort is reachable from both its icon and its surrounding row, so both ids map to
        // the same action.
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_menu:
                controlMenu(mIsShowMenu);
                break;
            case R.id.rl_az:
                sortAscending();
                break;
            case R.id.imv_az:
                sortAscending();
                break;
            case R.id.rl_za:
                sortDescending();
                break;
            case R.id.imv_za:
                sortDescending();
                break;
            case R.id.rl_new:
                showNewHero();
                break;
            case R.id.imv_new:
                showNewHero();
                break;
        }
    }

    private void showIndexMenuChoice(int index) {
        switch (index) {
            // Each case lights at most one of the three sort icons. Any other index leaves the
            // icons as they are.
            case 0:
                mImvAZ.setImageResource(R.mipmap.btn_az_normal);
                mImvZA.setImageResource(R.mipmap.btn_xa_normal);
                mImvNew.setImageResource(R.mipmap.btn_new_normal);
                break;
            case 1:// sort az
                mImvAZ.setImageResource(R.mipmap.btn_az_choied);
                mImvZA.setImageResource(R.mipmap.btn_xa_normal);
                mImvNew.setImageResource(R.mipmap.btn_new_normal);
                break;
            case 2:// sort za
                mImvAZ.setImageResource(R.mipmap.btn_az_normal);
                mImvZA.setImageResource(R.mipmap.btn_za_choied);
                mImvNew.setImageResource(R.mipmap.btn_new_normal);
                break;
            case 3://new updated hero
                mImvAZ.setImageResource(R.mipmap.btn_az_normal);
                mImvZA.setImageResource(R.mipmap.btn_xa_normal);
                mImvNew.setImageResource(R.mipmap.btn_new_choied);
                break;
        }
    }

    private void showNewHero() {

        Collections.sort(listData, new Comparator<MainObject>() {
            @Override
            public int compare(MainObject mainObject, MainObject t1) {
                // Newest first: with update times 300 and 500, the comparator returns 200 for
                // (300, 500), so 500 sorts ahead. The subtraction assumes the difference fits in
                // an int.
                return t1.getUpdatedAt() - mainObject.getUpdatedAt();
            }
        });
        mAdapter.notifyDataSetChanged();
        hiddenMenu();
        showIndexMenuChoice(3);
    }

    private void controlMenu(boolean isShow) {
        // mIsShowMenu is true while the menu is hidden, so the same button alternates between
        // showing and hiding.
        if (isShow) {
            showMenu();
        } else {
            hiddenMenu();
        }
    }

    private void showMenu() {
        // Shifting the menu left by its own width brings it into view. hiddenMenu returns it to
        // translation 0.
        mLlMenu.animate().translationX(-mLlMenu.getWidth());
        mIsShowMenu = false;
    }

    private void hiddenMenu() {
        mLlMenu.animate().translationX(0);
        mIsShowMenu = true;
    }

    private void updateTokenToServer(String regID){
        RequestParams params =  new RequestParams();
        params.put("token", regID);
        // Besides the token, the request sends the type value 2, the fixed client id and this
        // device's id. All callbacks are empty, so the result has no effect on the screen.
        params.put("token_type","2");
        params.put(AppConstance.KEY_PARSER.IDCLIENT.toString(), AppConstance.ID_ADMIN);
        params.put("device_id", AppUtils.getDeviceId(this));
       ServerConnection.postTokenToServer(this, AppConstance.LINK_SERVICE.LINK_UPDATE_TOKEN, params, new ServerConnection.onRequestResult() {
           @Override
           public void onSuccess(JSONObject object) {

           }

           @Override
           public void onFail(int errorCode) {

           }

           @Override
           public void onLostConnect() {

           }
       });
    }
}
