/*
 * Exercises MainActivity's hero grid under Robolectric against the TestService rule. Each test
 * stores preferences or avatar files, sets the getlistItem or registerdevice answers, starts the
 * activity, then waits on the grid adapter or the recorded requests. The helpers build the
 * server's JSON (hero() entries wrapped by page()), read grid items by position and send a pull
 * gesture through the pull-to-refresh view. The expected lists show three sources merged into one
 * grid: the built-in Aatrox and Ahri, codes saved in LIST_UPDATE_MAIN that have an avatar file,
 * and heroes from server pages.
 */
package torberio.haki.lolwallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.TestService;
import torberio.haki.lolwallpaper.pulltorefresh.PullToRefreshGridView;
import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.HSSPreference;
import torberio.haki.lolwallpaper.utils.MainObject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Preference key holding a comma-separated list of hero codes, e.g. "40,41". Tests write it to
     * set up earlier downloads and read it to see which avatars were saved.
     */
    private static final String LIST_UPDATE_MAIN = AppConstance.KEY_SAVE_PREFERENCE.LIST_UPDATE_MAIN.toString();
    @Rule
    public final TestService mService = new TestService();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The code is used as both id and code. image is a full URL, or "" for a hero with no picture,
     * as Akali in the first test.
     */
    static String hero(int code, String name, String image, int updatedAt) {
        return "{\"id\":" + code + ",\"code\":" + code + ",\"name\":\"" + name + "\",\"image\":\"" + image
                + "\",\"updated_at\":" + updatedAt + "}";
    }

    /**
     * next_page 0 marks the last page; the paging test expects no request after it.
     */
    static String page(int nextPage, String... heroes) {
        return "{\"list\":[" + String.join(",", heroes) + "],\"next_page\":" + nextPage + ",\"time_syn\":1}";
    }

    /**
     * Resolved under Robolectric's external storage directory, which is fresh in each test.
     */
    private static File avatar(String code) {
        return new File(Environment.getExternalStorageDirectory(), "LOLBackGround/HERO/AVATAR/AVATAR_HERO_" + code + ".PNG");
    }

    private void saveAvatar(String code) throws Exception {
        avatar(code).getParentFile().mkdirs();
        // Files.copy fails if the target exists, so each code can be saved only once per test.
        Files.copy(Path.of("stubs/server/images/avatar_3.png"), avatar(code).toPath());
    }

    private MainActivity start() {
        // setup() runs create, start, resume and makes the activity visible, so the grid lays out
        // child views. Clearing started activities lets later checks see only intents from taps.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private List<String> listRequests() {
        // Keeps arrival order, so index 0 is the first page request even when registerdevice was
        // recorded before it.
        return mService.requests.stream().filter(r -> r.startsWith("getlistItem?")).collect(Collectors.toList());
    }

    private static GridView grid(MainActivity activity) {
        // grid_main is the pull-to-refresh wrapper; the inner GridView holds the adapter.
        return ((PullToRefreshGridView) activity.findViewById(R.id.grid_main)).getRefreshableView();
    }

    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getCount(); i++) {
            // Reads the adapter through the grid, so the list reflects any sorting of the data
            // itself.
            names.add(((MainObject) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static MainObject item(MainActivity activity, String name) {
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MainObject) grid.getItemAtPosition(i)).getName().equals(name)) {
                return (MainObject) grid.getItemAtPosition(i);
            }
        }
        // Null when absent; a caller that dereferences it then fails the test with a
        // NullPointerException.
        return null;
    }

    private static int chosenImage(MainActivity activity, int id) {
        // Reads back which drawable resource the view was set from; the tests use this to tell
        // which sort button shows as chosen.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsBuiltInThenSavedThenServerHeroesSortedAToZ() throws Exception {
        // Code 40 has a saved avatar, code 41 only the preference entry; 41 is not listed, and the
        // server's Ivern (40) appears once.
        saveAvatar("40");
        HSSPreference.getInstance(mContext).putString(LIST_UPDATE_MAIN, "40,41");
        // Akali has an empty image and is left out, so the expected four are Aatrox, Ahri, Ivern
        // and Zed.
        mService.answers.put("getlistItem", TestService.ok(page(0,
                hero(130, "Zed", TestService.image("avatar_4.png"), 5),
                hero(40, "Ivern", TestService.image("avatar_5.png"), 77),
                hero(3, "Akali", "", 9))));
        MainActivity activity = start();
        TestService.waitFor(() -> names(activity).size() == 4);
        assertTrue(item(activity, "Aatrox").isDefault());
        assertEquals("lol_default_4", item(activity, "Ahri").getNameImageOnResource());
        // The first list request asks for page 1.
        assertTrue(mService.asked("getlistItem") && listRequests().get(0).contains("page=1"));
        assertEquals(List.of("Aatrox", "Ahri", "Ivern", "Zed"), names(activity));
        // Zed's code is not in the saved list, so it is new. Ivern's is, so it is not, yet it
        // still takes updated_at 77 from the server.
        assertTrue(item(activity, "Zed").isNewHero());
        assertFalse(item(activity, "Ivern").isNewHero());
        assertEquals(77, item(activity, "Ivern").getUpdatedAt());
        assertEquals(R.mipmap.btn_az_choied, chosenImage(activity, R.id.imv_az));
        // A-to-Z order puts Zed at position 3 and Ivern at 2, so those child views carry the badge
        // states.
        View zedCell = grid(activity).getChildAt(3);
        assertEquals(View.VISIBLE, zedCell.findViewById(R.id.tv_new).getVisibility());
        assertEquals(View.GONE, grid(activity).getChildAt(2).findViewById(R.id.tv_new).getVisibility());
    }

    @Test
    public void listStillShowsAToZOnFailureOrWithoutNetwork() throws Exception {
        // No answer is registered, so every list call gets 500; the saved Zed and Akali must still
        // join the built-ins in A-to-Z order.
        saveAvatar("130");
        saveAvatar("3");
        HSSPreference.getInstance(mContext).putString(LIST_UPDATE_MAIN, "130,3");
        MainActivity failed = start();
        // Akali at index 2 only holds once the saved heroes are loaded and sorted.
        TestService.waitFor(() -> names(failed).get(2).equals("Akali"));
        assertEquals(List.of("Aatrox", "Ahri", "Akali", "Zed"), names(failed));

        TestService.noNetwork();
        MainActivity offline = start();
        // Checked without waiting: offline, the grid is already full when start() returns.
        assertEquals(List.of("Aatrox", "Ahri", "Akali", "Zed"), names(offline));
        assertEquals(R.mipmap.btn_az_choied, chosenImage(offline, R.id.imv_az));
    }

    private static void pullUp(MainActivity activity) {
        View pull = activity.findViewById(R.id.grid_main);
        long now = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom edge, centered, and moves up 200 px over 60 ms (event
        // times 0, 20, 40, 60).
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        float[] ys = {y, y - 20, y - 120, y - 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares downTime now, as one gesture needs.
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], x, ys[i], 0));
        }
    }

    private static View loadingIndicator(MainActivity activity) {
        // The second child of the pull-to-refresh view is read as the loading indicator.
        return ((PullToRefreshGridView) activity.findViewById(R.id.grid_main)).getChildAt(1);
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageUntilNextPageIsZero() throws Exception {
        // Page 1 returns Akali with next_page 2; any other page returns Alistar with next_page 0.
        mService.answers.put("getlistItem", query -> query.contains("page=1")
                ? "{\"status\":0,\"data\":" + page(2, hero(3, "Akali", TestService.image("avatar_3.png"), 1)) + "}"
                : "{\"status\":0,\"data\":" + page(0, hero(4, "Alistar", TestService.image("avatar_4.png"), 1)) + "}");
        MainActivity activity = start();
        TestService.waitFor(() -> names(activity).size() == 3);
        pullUp(activity);
        // The indicator shows right after the gesture, before any answer arrives.
        assertEquals(View.VISIBLE, loadingIndicator(activity).getVisibility());
        TestService.waitFor(() -> names(activity).size() == 4);
        assertTrue(listRequests().get(1).contains("page=2"));
        assertEquals(View.GONE, loadingIndicator(activity).getVisibility());

        // After a next_page 0 page, pulls show no indicator and send nothing, so the count is
        // still 2 after settle().
        pullUp(activity);
        assertEquals(View.GONE, loadingIndicator(activity).getVisibility());
        pullUp(activity);
        TestService.settle();
        assertEquals(2, listRequests().size());
    }

    @Test
    public void aFailedOrEmptyPageEndsTheLoadingAndThePullCanBeTriedAgain() throws Exception {
        // The reply depends on how many list calls are recorded, the current one included. Call 1
        // gets a page with next_page 2, call 2 a status 1 error, later calls an empty list with
        // next_page 3.
        mService.answers.put("getlistItem", query -> listRequests().size() == 1
                ? "{\"status\":0,\"data\":" + page(2, hero(3, "Akali", TestService.image("avatar_3.png"), 1)) + "}"
                : listRequests().size() == 2 ? "{\"status\":1}" : "{\"status\":0,\"data\":" + page(3) + "}");
        MainActivity activity = start();
        TestService.waitFor(() -> names(activity).size() == 3);
        // After an error or an empty page, each pull must still show and then hide the indicator
        // and add exactly one request.
        for (int pulls = 2; pulls <= 4; pulls++) {
            pullUp(activity);
            assertEquals(View.VISIBLE, loadingIndicator(activity).getVisibility());
            TestService.waitFor(() -> loadingIndicator(activity).getVisibility() == View.GONE);
            assertEquals(pulls, listRequests().size());
        }
        // The fourth request asks for page 3, the next_page of the empty third reply.
        assertTrue(listRequests().get(3).contains("page=3"));
    }

    @Test
    public void avatarsAreKeptWithStoragePermissionAndShowOffline() throws Exception {
        // Akali's image exists; Alistar's missing.png gets a 404.
        mService.answers.put("getlistItem", TestService.ok(page(0,
                hero(3, "Akali", TestService.image("avatar_3.png"), 1),
                hero(4, "Alistar", TestService.image("missing.png"), 1))));
        start();
        TestService.waitFor(() -> listRequests().size() == 1);
        TestService.settle();
        // Without the storage permission no avatar is written.
        assertFalse(avatar("3").exists());

        // After the grant, Akali's avatar is stored and her code saved; Alistar's failed download
        // adds neither a file nor a code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        TestService.waitFor(() -> HSSPreference.getInstance(mContext).getString(LIST_UPDATE_MAIN, "").equals("3"));
        assertTrue(avatar("3").length() > 0);
        assertFalse(avatar("4").exists());
        // A third start, with the avatar already on disk, must leave the saved list at "3" with no
        // duplicate.
        start();
        TestService.waitFor(() -> listRequests().size() == 3);
        TestService.settle();
        assertEquals("3", HSSPreference.getInstance(mContext).getString(LIST_UPDATE_MAIN, ""));

        TestService.noNetwork();
        // Offline, Akali comes from the saved list with the stored file as her image path.
        MainActivity offline = start();
        assertEquals(List.of("Aatrox", "Ahri", "Akali"), names(offline));
        assertEquals(avatar("3").getAbsolutePath(), item(offline, "Akali").getPathImage());
    }

    @Test
    public void menuSlidesAndSortsTheGrid() throws Exception {
        mService.answers.put("getlistItem", TestService.ok(page(0,
                hero(130, "Zed", TestService.image("avatar_4.png"), 5),
                hero(3, "Akali", TestService.image("avatar_3.png"), 9))));
        MainActivity activity = start();
        TestService.waitFor(() -> names(activity).size() == 4);
        View menu = activity.findViewById(R.id.ll_menu_right);
        // Opening the menu moves it left by its own width; one second of looper time ends the
        // animation.
        activity.findViewById(R.id.imv_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-menu.getWidth(), menu.getTranslationX(), 0.1);
        assertTrue(menu.getWidth() > 0);

        // Choosing Z-A slides the menu back to 0 and reverses the order.
        activity.findViewById(R.id.imv_za).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, menu.getTranslationX(), 0.1);
        assertEquals(List.of("Zed", "Akali", "Ahri", "Aatrox"), names(activity));
        assertEquals(R.mipmap.btn_za_choied, chosenImage(activity, R.id.imv_za));
        assertEquals(R.mipmap.btn_az_normal, chosenImage(activity, R.id.imv_az));

        // New order puts Akali (updated_at 9) before Zed (5), with the built-ins after them.
        activity.findViewById(R.id.rl_new).performClick();
        assertEquals(List.of("Akali", "Zed", "Ahri", "Aatrox"), names(activity));
        assertEquals(R.mipmap.btn_new_choied, chosenImage(activity, R.id.imv_new));

        activity.findViewById(R.id.rl_az).performClick();
        assertEquals(List.of("Aatrox", "Ahri", "Akali", "Zed"), names(activity));
    }

    @Test
    public void tapOpensTheSlideShowButNeedsNetworkForAServerHero() throws Exception {
        mService.answers.put("getlistItem", TestService.ok(page(0, hero(3, "Akali", TestService.image("avatar_3.png"), 1))));
        MainActivity activity = start();
        TestService.waitFor(() -> names(activity).size() == 3);
        GridView grid = grid(activity);
        // Position 2 is Akali in A-to-Z order, after Aatrox and Ahri.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), intent.getComponent().getClassName());
        MainObject sent = intent.getParcelableExtra(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString());
        assertEquals(3, sent.getCode());

        TestService.noNetwork();
        // Offline, a server hero gives a toast and starts nothing, while the built-in hero at
        // position 0 still opens.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.msg_no_connect_internet), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        sent = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(AppConstance.KEY_SEND_DATA_INTENT.SEND_OBJECT_MAIN.toString());
        assertTrue(sent.isDefault());
        assertEquals("Aatrox", sent.getName());
    }

    @Test
    public void registersThePushToken() throws Exception {
        // Sets ANDROID_ID so the posted device_id can be checked.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        mService.answers.put("registerdevice", TestService.ok("{}"));
        start();
        TestService.waitFor(() -> mService.asked("registerdevice"));
        // The recorded POST body follows the "?", so the form fields are searched in it.
        String posted = mService.requests.stream().filter(r -> r.startsWith("registerdevice")).findFirst().get();
        String token = FirebaseInstanceId.getInstance().getToken();
        for (String field : new String[]{"token=" + token, "token_type=2", "id_client=1", "device_id=device-7"}) {
            assertTrue(posted, posted.contains(field));
        }
    }

    @Test
    public void backIconClosesTheGrid() {
        MainActivity activity = start();
        activity.findViewById(R.id.imv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
