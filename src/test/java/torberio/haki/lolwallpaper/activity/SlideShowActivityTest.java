/*
 * Exercises SlideShowActivity, the pager of one hero's skins, under Robolectric, with the
 * TestService rule answering getlistimageitem. A hero is passed in as a MainObject extra. Tests
 * read the pager adapter, the title and the dot indicator, and check the wallpaper through
 * WallpaperManager's shadow and dialogs through ShadowDialog. Shares and interstitial ads are
 * checked through log lines. Saved skins are placed on external storage with a LIST_SKILL_<code>
 * preference, and the UndecodableMedia shadow makes MediaStore fail to decode them for the error
 * path.
 */
package torberio.haki.lolwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.TestService;
import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.HSSPreference;
import torberio.haki.lolwallpaper.utils.MainObject;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
    @Rule
    public final TestService mService = new TestService();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Skin i gets id 900+i, the same skin_1.png and its name as description. Ads 1..ads point at
     * ad_<i>.png with a numbered link, so skins(2, "Lunar") gives one skin with id 900 and two
     * ads.
     */
    static String skins(int ads, String... skins) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < skins.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"id\":").append(900 + i).append(",\"image\":\"")
                    .append(TestService.image("skin_1.png")).append("\",\"description\":\"").append(skins[i]).append("\"}");
        }
        StringBuilder advertise = new StringBuilder();
        for (int i = 1; i <= ads; i++) {
            advertise.append(i > 1 ? "," : "").append("{\"image_advertise\":\"").append(TestService.image("ad_" + i + ".png"))
                    .append("\",\"link_advertise\":\"http://ad.test/").append(i).append("\"}");
        }
        // next_page 0, so the list is a single page.
        return "{\"list\":[" + list + "],\"image_name\":\"" + TestService.image("name.png")
                + "\",\"list_advertise\":[" + advertise + "],\"next_page\":0}";
    }

    /**
     * Only id, code and the default flag are set; every other field keeps MainObject's default.
     */
    private static MainObject hero(int code, boolean isDefault) {
        MainObject hero = new MainObject();
        hero.setId(String.valueOf(code));
        hero.setCode(code);
        hero.setDefault(isDefault);
        return hero;
    }

    private SlideShowActivity start(MainObject hero) {
        Intent intent = new Intent(mContext, SlideShowActivity.class)
                .putExtra(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString(), hero);
        // The full lifecycle runs here, so the skin request is sent during start.
        return Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
    }

    private static ViewPager pager(SlideShowActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static String title(SlideShowActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_name_skill)).getText().toString();
    }

    /** Saves a skin of the hero on the device as SetBackGroundTask does. */
    private void saveSkin(int code, String name) throws Exception {
        // One folder per hero code and one file per skin name.
        File file = new File(Environment.getExternalStorageDirectory(), "LOLBackGround/HERO/HERO_" + code + "/" + name + ".PNG");
        file.getParentFile().mkdirs();
        Files.copy(Path.of("stubs/server/images/skin_2.png"), file.toPath());
        // "Gone" is listed with no file; the tests expect only Goth to show, so a listed name
        // without a file is skipped.
        HSSPreference.getInstance(mContext).putString("LIST_SKILL_" + code, name + ",Gone");
    }

    private Bitmap wallpaper() {
        // Null until something has been set as the system wallpaper.
        return shadowOf(WallpaperManager.getInstance(mContext)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static String lastShare() {
        // The latest message under ShareDialog's tag, expected as "share photos: WxH".
        return ShadowLog.getLogsForTag(ShareDialog.TAG).get(ShadowLog.getLogsForTag(ShareDialog.TAG).size() - 1).msg;
    }

    @Test
    public void builtInSkinsComeFirstThenTheServerSkinsWithIndicatorAndTitle() throws Exception {
        mService.answers.put("getlistimageitem", TestService.ok(skins(1, "Blood Moon", "Lunar")));
        SlideShowActivity activity = start(hero(1, true));
        assertEquals("Aatrox Classic", title(activity));
        // Five pages are three built-in Aatrox skins followed by the two server skins, which puts
        // Blood Moon at index 3.
        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 5);
        // The first recorded request carries the hero code as id_item.
        assertTrue(mService.requests.get(0).contains("id_item=1"));
        TextView tvTitle = activity.findViewById(R.id.tv_name_skill);
        assertNotNull(tvTitle.getTypeface());
        // The title uses a custom typeface, not the default one.
        assertNotSame(Typeface.DEFAULT, tvTitle.getTypeface());
        assertDots(activity, 5, 0);

        pager(activity).setCurrentItem(3);
        assertEquals("Blood Moon", title(activity));
        assertDots(activity, 5, 3);
        // The image_name picture is loaded asynchronously into imv_name_hero.
        TestService.waitFor(() -> ((ImageView) activity.findViewById(R.id.imv_name_hero)).getDrawable() != null);
    }

    @Test
    public void savedSkinsShowWithAnEmptyServerListOrWithoutNetwork() throws Exception {
        saveSkin(7, "Goth");
        // An empty server list leaves only the saved Goth skin; offline, the same single page is
        // there without waiting.
        mService.answers.put("getlistimageitem", TestService.ok(skins(0)));
        SlideShowActivity activity = start(hero(7, false));
        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 1);
        assertEquals("Goth", title(activity));
        assertDots(activity, 1, 0);

        TestService.noNetwork();
        SlideShowActivity offline = start(hero(7, false));
        assertEquals(1, pager(offline).getAdapter().getCount());
        assertEquals("Goth", title(offline));
    }

    @Test
    public void builtInSkinBecomesTheWallpaperThenSuccessDialogAndInterstitial() {
        // Offline, so there are no server skins; hero 2's built-in skin becomes the wallpaper at
        // 90x160.
        TestService.noNetwork();
        SlideShowActivity activity = start(hero(2, true));
        activity.findViewById(R.id.imv_home).performClick();
        assertEquals(90, wallpaper().getWidth());
        assertEquals(160, wallpaper().getHeight());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The interstitial is checked through a log line starting with "show" under the
        // InterstitialAd tag.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.startsWith("show")));
    }

    @Test
    public void savedSkinBecomesTheWallpaper() throws Exception {
        saveSkin(7, "Goth");
        TestService.noNetwork();
        SlideShowActivity saved = start(hero(7, false));
        saved.findViewById(R.id.imv_home).performClick();
        // Shadow bitmaps keep a description of their source, so its ending shows the wallpaper
        // came from the saved file.
        assertTrue(shadowOf(wallpaper()).getDescription().endsWith("HERO_7/Goth.PNG"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadedSkinNeedsPermissionThenIsSavedAndSet() throws Exception {
        mService.answers.put("getlistimageitem", TestService.ok(skins(0, "Lunar")));
        SlideShowActivity activity = start(hero(5, false));
        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 1);
        activity.findViewById(R.id.imv_home).performClick();
        // The first tap only requests READ_EXTERNAL_STORAGE and sets nothing.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(wallpaper());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imv_home).performClick();
        // After the grant, the tap downloads skin_1.png, 20 pixels wide, saves it as
        // HERO_5/Lunar.PNG and records its name.
        TestService.waitFor(() -> wallpaper() != null);
        assertEquals(20, wallpaper().getWidth());
        assertEquals("Lunar", HSSPreference.getInstance(mContext).getString("LIST_SKILL_5", ""));
        File saved = new File(Environment.getExternalStorageDirectory(), "LOLBackGround/HERO/HERO_5/Lunar.PNG");
        assertTrue(saved.exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The user empties the folder: the next download goes into it again.
        assertTrue(saved.delete());
        activity.findViewById(R.id.imv_home).performClick();
        // The name is appended again, giving "Lunar,Lunar", so the preference gains an entry for
        // each download even when the name repeats.
        TestService.waitFor(() -> HSSPreference.getInstance(mContext).getString("LIST_SKILL_5", "").equals("Lunar,Lunar"));
        assertTrue(saved.exists());
    }

    @Test
    public void aFailedDownloadShowsTheErrorToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pointing the skin at missing.png makes the download get a 404.
        mService.answers.put("getlistimageitem", TestService.ok(skins(0, "Lunar").replace("skin_1.png", "missing.png")));
        SlideShowActivity activity = start(hero(5, false));
        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 1);
        activity.findViewById(R.id.imv_home).performClick();
        String error = activity.getString(R.string.msg_erorr_set_wallpaper);
        TestService.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(wallpaper());
    }

    /** A device's MediaStore, for a saved skin whose file can't be decoded. */
    @Implements(MediaStore.Images.Media.class)
    public static class UndecodableMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            throw new IOException("can't decode " + uri);
        }
    }

    @Test
    @Config(shadows = UndecodableMedia.class)
    public void aSavedSkinThatCannotBeDecodedShowsTheErrorToast() throws Exception {
        saveSkin(7, "Goth");
        TestService.noNetwork();
        SlideShowActivity saved = start(hero(7, false));
        saved.findViewById(R.id.imv_home).performClick();
        // The failure leaves the success dialog hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(saved.getString(R.string.msg_erorr_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(wallpaper());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareHandsTheCurrentSkinsBitmapToTheShareDialog() throws Exception {
        // Hero 1 has a saved Goth skin, but as a default hero it shows only the built-in pages and
        // the server skin: four in all.
        saveSkin(1, "Goth");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mService.answers.put("getlistimageitem", TestService.ok(skins(0, "Lunar")));
        SlideShowActivity activity = start(hero(1, true));
        activity.findViewById(R.id.imv_share).performClick();
        // Sharing the first page sends the built-in image at 90x160.
        assertEquals("share photos: 90x160", lastShare());

        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 4);
        pager(activity).setCurrentItem(3);
        // Sharing a server skin first saves it under its id, 900, then shares it at 20x30.
        activity.findViewById(R.id.imv_share).performClick();
        TestService.waitFor(() -> ShadowLog.getLogsForTag(ShareDialog.TAG).size() == 2);
        assertEquals("share photos: 20x30", lastShare());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LOLBackGround/HERO/HERO_1/900.PNG").exists());

        TestService.noNetwork();
        // Offline and not default, hero 1 shows only the saved Goth skin, shared from its file.
        SlideShowActivity offline = start(hero(1, false));
        offline.findViewById(R.id.imv_share).performClick();
        // Robolectric reads a file URI through MediaStore as a 100x100 bitmap; a path decoder
        // can't read that URI and gives the 48x48 launcher icon.
        assertEquals("share photos: 100x100", lastShare());
    }

    @Test
    public void successDialogLeadsToChampionsBannerAndAds() throws Exception {
        // Two ads, so imv_ad_2 is shown and imv_ad_3 stays gone.
        mService.answers.put("getlistimageitem", TestService.ok(skins(2, "Lunar")));
        SlideShowActivity activity = start(hero(1, true));
        TestService.waitFor(() -> pager(activity).getAdapter().getCount() == 4);
        activity.findViewById(R.id.imv_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The banner is hidden while the dialog is up; OK dismisses the dialog and shows the
        // banner again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imv_ad_2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.imv_ad_3).getVisibility());
        dialog.findViewById(R.id.imv_ad_2).performClick();
        // Tapping the second ad opens its link_advertise URL.
        assertEquals("http://ad.test/2", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.imv_home).performClick();
        // The champions button finishes the activity.
        dialog.findViewById(R.id.btn_champions).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIconClosesTheSlideShow() {
        TestService.noNetwork();
        SlideShowActivity activity = start(hero(1, true));
        activity.findViewById(R.id.imv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks one dot per page and that only the dot at current is selected.
     */
    private static void assertDots(SlideShowActivity activity, int count, int current) {
        ViewGroup index = activity.findViewById(R.id.view_index);
        assertEquals(count, index.getChildCount());
        for (int i = 0; i < count; i++) {
            assertEquals(i == current, index.getChildAt(i).isSelected());
        }
    }
}
