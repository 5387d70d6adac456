/*
 * Robolectric tests of HomeLOLActivity. They cover the blinking tap hint, the tap that opens
 * MainActivity with or without a sound, the More and Rate buttons, and leaving with two Back
 * presses. The More tests answer the getlinkmore request through answers registered on the
 * TestService rule.
 */
package torberio.haki.lolwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import torberio.haki.lolwallpaper.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeLOLActivityTest {
    /**
     * Each test puts its replies into answers, and checks requests or asked to see what the
     * activity called.
     */
    @Rule
    public final TestService mService = new TestService();

    private HomeLOLActivity start() {
        // setup takes the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(HomeLOLActivity.class).setup().get();
    }

    @Test
    public void hintBlinksAndTapPlaysTheClickAndOpensTheGrid() {
        // Gives every data source media info, so the activity can prepare and start its sound.
        // tapWorksWithoutTheClickSound leaves this out and finds mp null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        HomeLOLActivity activity = start();
        Animation hidden = activity.findViewById(R.id.imv_tap).getAnimation();
        Animation shown = endAnimationOf(activity);
        // The hint alternates between two animations: ending the first gives a different one, and
        // ending that one gives the first back.
        assertNotSame(hidden, shown);
        assertSame(hidden, endAnimationOf(activity));

        // The tap must both start the sound and open MainActivity.
        activity.findViewById(R.id.rl_main_container).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the hint's current animation to its end, as drawing would, and gives the next one.
     */
    private static Animation endAnimationOf(HomeLOLActivity activity) {
        Animation animation = activity.findViewById(R.id.imv_tap).getAnimation();
        // Time 0 starts the animation and time 1000 ms follows it, so the hint's animations must
        // end within that second for this to reach their end.
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(1000, new Transformation());
        return activity.findViewById(R.id.imv_tap).getAnimation();
    }

    @Test
    public void tapWorksWithoutTheClickSound() {
        HomeLOLActivity activity = start();
        // No media info is registered in this test, so mp is expected to stay null, and the tap
        // must still open MainActivity.
        assertNull(activity.mp);
        activity.findViewById(R.id.rl_main_container).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOpensTheLinkOfGetLinkMoreOnceItCame() throws Exception {
        // Status 0 is the answer the activity acts on; moreDoesNothingOnAnotherStatus sends 1 with
        // the same link.
        mService.answers.put("getlinkmore", query -> "{\"status\":0,\"data\":{\"linkmore\":\"http://more.test/apps\"}}");
        HomeLOLActivity activity = start();
        // The answer arrives asynchronously, so More is tapped again inside the condition until a
        // tap starts an activity. peek leaves that intent in place for the asserts below.
        TestService.waitFor(() -> {
            activity.findViewById(R.id.imv_more).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // The request must carry id_client=1.
        assertTrue(mService.requests.contains("getlinkmore?id_client=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://more.test/apps", intent.getDataString());
    }

    @Test
    public void moreDoesNothingOnAnotherStatus() throws Exception {
        mService.answers.put("getlinkmore", query -> "{\"status\":1,\"data\":{\"linkmore\":\"http://more.test/apps\"}}");
        HomeLOLActivity activity = start();
        // More is tapped before the answer is in and again after it, and nothing is started either
        // time.
        activity.findViewById(R.id.imv_more).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Waits until the request was made and lets its answer settle before the second tap.
        TestService.waitFor(() -> mService.asked("getlinkmore"));
        TestService.settle();
        activity.findViewById(R.id.imv_more).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        String market = "market://details?id=torberio.haki.lolwallpaper";
        String web = "https://play.google.com/store/apps/details?id=torberio.haki.lolwallpaper";
        // With checkActivities on, an intent that no activity resolves fails to start instead of
        // being recorded, which is what sends Rate to its fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // At first only the web page resolves, so the market intent fails and the store page
        // opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        HomeLOLActivity activity = start();
        activity.findViewById(R.id.imv_rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market link resolves too, Rate opens it first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), browser);
        activity.findViewById(R.id.imv_rate).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeLOLActivity activity = start();
        activity.onBackPressed();
        // The first press only warns and keeps the screen.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms passes the two-second window, so the next press counts as a first press again
        // and only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A press within two seconds of the last one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
