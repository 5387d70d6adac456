package torberio.haki.lolwallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torberio.haki.lolwallpaper.TestService;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public final TestService mService = new TestService();
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<String> mResults = new CopyOnWriteArrayList<>();

    private final TextHttpResponseHandler mTextHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            mResults.add(responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mResults.add("fail " + statusCode);
        }
    };

    /**
     * Records each callback of both request kinds in mResults.
     */
    private class Recorder implements ServerConnection.onRequestResult, ServerConnection.onRequestResultArrayData {
        @Override
        public void onFail(int statusCode) {
            mResults.add("fail " + statusCode);
        }

        @Override
        public void onLostConnect() {
            mResults.add("lost");
        }

        @Override
        public void onNoData() {
            mResults.add("no data");
        }

        @Override
        public void onSuccess(JSONArray data) {
            mResults.add("list " + data.length());
        }

        @Override
        public void onSuccess(JSONObject data) {
            mResults.add("data " + data);
        }
    }

    private final Recorder mRecorder = new Recorder();

    private void waitForResults(int count) throws InterruptedException {
        TestService.waitFor(() -> mResults.size() == count);
    }

    @Test
    public void getAndPostHelpersReachTheServer() throws Exception {
        mService.answers.put("echo", query -> "got " + query);
        RequestParams params = new RequestParams();
        params.put("a", "1");
        ServerConnection.getWithParams(TestService.HOST + "/echo", params, mTextHandler);
        waitForResults(1);
        ServerConnection.getNoParams(TestService.HOST + "/echo?b=2", mTextHandler);
        waitForResults(2);
        ServerConnection.postWithParams(TestService.HOST + "/echo", params, mTextHandler);
        waitForResults(3);
        ServerConnection.postNoParams(TestService.HOST + "/missing", mTextHandler);
        waitForResults(4);
        assertEquals(List.of("got a=1", "got b=2", "got a=1", "fail 500"), mResults);
        assertEquals(List.of("echo?a=1", "echo?b=2", "echo?a=1", "missing?"), mService.requests);
    }

    @Test
    public void requestToServerHandsOnDataOnlyForStatusZero() throws Exception {
        String link = TestService.HOST + "/item";
        mService.answers.put("item", query -> query.contains("s=0") ? "{\"status\":0,\"data\":{\"k\":1}}"
                : query.contains("s=1") ? "{\"status\":1,\"data\":{}}" : "{\"status\":0}");
        for (String status : new String[]{"0", "1", "none"}) {
            RequestParams params = new RequestParams();
            params.put("s", status);
            ServerConnection.requestToServer(mContext, link, params, mRecorder);
            waitForResults(mResults.size() + 1);
        }
        ServerConnection.postTokenToServer(mContext, TestService.HOST + "/nothing", new RequestParams(), mRecorder);
        waitForResults(4);
        assertEquals(List.of("data {\"k\":1}", "fail 200", "fail 200", "fail 500"), mResults);

        // Without a listener the requests still go out, and their answers are dropped.
        ServerConnection.requestToServer(mContext, link + "?s=0", null, null);
        ServerConnection.postTokenToServer(mContext, TestService.HOST + "/nothing", null, null);
        ServerConnection.requestToServerGetArrayData(mContext, link, null, null);
        TestService.waitFor(() -> mService.requests.size() == 7);
        TestService.settle();
        assertEquals(4, mResults.size());
    }

    @Test
    public void requestToServerGetArrayDataTellsListFromNoDataFromFailure() throws Exception {
        String link = TestService.HOST + "/list";
        mService.answers.put("list", query -> query.contains("n=2") ? "{\"status\":0,\"data\":{\"list\":[1,2]}}"
                : query.contains("n=0") ? "{\"status\":0,\"data\":{\"list\":[]}}" : "{\"status\":0,\"data\":{}}");
        for (String n : new String[]{"2", "0", "x"}) {
            RequestParams params = new RequestParams();
            params.put("n", n);
            ServerConnection.requestToServerGetArrayData(mContext, link, params, mRecorder);
            waitForResults(mResults.size() + 1);
        }
        TestService.noNetwork();
        ServerConnection.requestToServerGetArrayData(mContext, link, new RequestParams(), mRecorder);
        ServerConnection.requestToServer(mContext, link, new RequestParams(), mRecorder);
        assertEquals(List.of("list 2", "no data", "fail 200", "lost", "lost"), mResults);
        assertEquals(3, mService.requests.size());
    }

    @Test
    public void jsonParserGettersNeverThrow() throws Exception {
        JSONObject object = new JSONObject("{\"s\":\"text\",\"e\":\"\",\"i\":7,\"b\":true,\"d\":1.5,\"o\":{}}");
        assertEquals("text", JsonParser.getStringValue(object, "s"));
        assertEquals("", JsonParser.getStringValue(object, "missing"));
        assertEquals("dflt", JsonParser.getStringWithDefault(object, "e", "dflt"));
        assertEquals("", JsonParser.getStringWithDefault(object, "missing", "dflt"));
        assertEquals("", JsonParser.getStringWithDefaultValue(object, "e", "dflt"));
        assertEquals("dflt", JsonParser.getStringWithDefaultValue(object, "missing", "dflt"));
        assertEquals(7, (int) JsonParser.getIntValue(object, "i"));
        assertEquals(0, (int) JsonParser.getIntValue(object, "s"));
        assertEquals(5, (int) JsonParser.getIntValuesWithDefaultValues(object, "missing", 5));
        assertEquals(1.5, JsonParser.getDoubleValue(object, "d"), 0);
        assertEquals(0, JsonParser.getDoubleValue(object, "o"), 0);
        assertTrue(JsonParser.getBooleanValues(object, "b"));
        assertEquals(false, JsonParser.getBooleanValues(object, "o"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appUtilsFindSavedImagesNamesAndFallBackToTheIcon() throws Exception {
        assertEquals("Aatrox", AppUtils.getNameHeroWithCode(1));
        assertEquals("Zyra", AppUtils.getNameHeroWithCode(133));
        assertEquals("LOL", AppUtils.getNameHeroWithCode(0));

        File root = Environment.getExternalStorageDirectory();
        File avatar = new File(root, "LOLBackGround/HERO/AVATAR/AVATAR_HERO_3.PNG");
        File skin = new File(root, "LOLBackGround/HERO/HERO_3/Goth.PNG");
        assertEquals("", AppUtils.getPathImageWithName("AVATAR_HERO_3"));
        assertEquals("", AppUtils.getPathImageHero("3", "Goth"));
        avatar.getParentFile().mkdirs();
        skin.getParentFile().mkdirs();
        assertTrue(avatar.createNewFile() && skin.createNewFile());
        assertEquals(avatar.getAbsolutePath(), AppUtils.getPathImageWithName("AVATAR_HERO_3"));
        assertEquals("file://" + skin.getAbsolutePath(), AppUtils.getPathImageHero("3", "Goth"));

        Bitmap icon = ClientActionUtils.getBitmapFromPath(mContext, new File(root, "none.PNG").getAbsolutePath());
        assertEquals(48, icon.getWidth());
        assertEquals(48, AppUtils.getBitMapFromPath(mContext, "/no/such.PNG").getWidth());
    }
}
