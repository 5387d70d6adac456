package torberio.haki.lolwallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The wallpaper service of the tests, on the address of the service.host setting: each endpoint
 * answers what the test set for it (a function of the query or form body), and the images are the
 * stand-in server's. It keeps every request as "endpoint?query".
 */
public class TestService extends ExternalResource {
    public static final String HOST = System.getProperty("service.host");
    /**
     * Keyed by the last path segment, e.g. "getlistItem". The function gets the raw query or POST
     * body and returns the response text; a missing key makes the handler answer 500.
     */
    public final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    @Override
    protected void before() throws IOException {
        // A backlog of 0 lets the system pick its default queue length.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(HOST).getPort()), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the segment after the last slash selects the answer or image, so
            // "/api/getlistItem" and "/getlistItem" both map to "getlistItem".
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = new byte[0];
            int status = 404;
            // Image requests are neither recorded nor looked up in answers; an absent file keeps
            // the 404 status and the empty body.
            if (path.startsWith("/images/")) {
                Path file = Path.of("stubs/server/images", name);
                if (Files.exists(file)) {
                    body = Files.readAllBytes(file);
                    status = 200;
                }
            } else {
                // Form data comes from the body, GET parameters from the still-encoded raw query;
                // a GET without a query is recorded as "name?null".
                String query = "POST".equals(exchange.getRequestMethod())
                        ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                        : exchange.getRequestURI().getRawQuery();
                // Recorded before the answer runs, so an answer function that counts requests sees
                // its own call included.
                requests.add(name + "?" + query);
                Function<String, String> answer = answers.get(name);
                if (answer != null) {
                    body = answer.apply(query).getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } else {
                    status = 500;
                }
            }
            // HttpServer takes -1 as "no body"; 0 would mean a chunked response.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool serves requests in parallel, so answer functions can run concurrently with
        // each other and with the test thread.
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /**
     * Ignores the query and wraps already-serialized JSON in a status 0 envelope, e.g. ok("{}")
     * answers {"status":0,"data":{}}.
     */
    public static Function<String, String> ok(String data) {
        return query -> "{\"status\":0,\"data\":" + data + "}";
    }

    public static String image(String name) {
        return HOST + "/images/" + name;
    }

    /**
     * The trailing "?" keeps a name from matching a longer endpoint that starts with it.
     */
    public boolean asked(String endpoint) {
        return requests.stream().anyMatch(request -> request.startsWith(endpoint + "?"));
    }

    /**
     * Stops the server and drops Picasso's singleton, which keeps the application of its test.
     */
    @Override
    protected void after() {
        // Delay 0 closes the listener at once, so the next test can bind the same port.
        mServer.stop(0);
        try {
            // A renamed or missing field fails through the AssertionError instead of leaving the
            // old instance in place.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null network info is how the ConnectivityManager shadow reports no connection; it holds
     * until Robolectric resets shadows for the next test.
     */
    public static void noNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idles the main looper, with the clock moving, until cond holds.
     */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Deadline 10 seconds ahead, in nanoseconds; nanoTime is monotonic.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // The real sleep lets server and pool threads progress. Whatever they post to the main
            // thread only runs when the paused looper is idled.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets answers that are on their way arrive: half a second of idling.
     */
    public static void settle() throws InterruptedException {
        // About half a second of both real and looper time; used where a test must show that
        // something did not happen, which waitFor cannot.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
