/*
 * Downloads a small file from a local HTTP server through the activity's blocking and background
 * download calls, checking where the file is saved and what is reported. Each test gets its own
 * server, started before it and stopped after it.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadTest extends GameTest {
    private static final byte[] BUNDLE = "bundle bytes".getBytes();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url is then built from that port and ends in a
        // slash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/assets/bundle.bin", exchange -> {
            exchange.sendResponseHeaders(200, BUNDLE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BUNDLE);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String waitForMessage() throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals, about five seconds in all. Returns the first
        // non-empty output, or an empty string on timeout.
        for (int i = 0; i < 100; i++) {
            String sent = sent();
            if (!sent.isEmpty()) {
                return sent;
            }
            Thread.sleep(50);
        }
        return "";
    }

    @Test
    public void syncDownload() throws Exception {
        activity.setHU("Marena", "", url);
        assertTrue(activity.syncDownload("bundle", "3", "a.bin", "", "assets/bundle.bin"));
        // Files are saved under the files directory as group/version/name, here bundle/3/a.bin.
        File saved = new File(activity.getFilesDir(), "bundle/3/a.bin");
        assertArrayEquals(BUNDLE, Files.readAllBytes(saved.toPath()));

        // The default base now points at port 1, which the test server doesn't use. The next call
        // can therefore succeed only through the URL passed as its fourth argument.
        activity.initDownload("http://127.0.0.1:1/");
        assertTrue(activity.syncDownload("bundle", "4", "a.bin", url, "/assets/bundle.bin"));
        // A failed download is expected to leave no file behind.
        assertFalse(activity.syncDownload("bundle", "4", "b.bin", url, "/assets/missing.bin"));
        assertFalse(new File(activity.getFilesDir(), "bundle/4/b.bin").exists());
    }

    @Test
    public void asyncDownload() throws Exception {
        activity.initDownload(url);
        sent();
        activity.asyncDownload("bundle", "3", "c.bin", "", "assets/bundle.bin", "Loader", "OnDone", "OnError");
        File saved = new File(activity.getFilesDir(), "bundle/3/c.bin");
        assertEquals("UnitySendMessage Loader OnDone " + saved.getPath() + "\n", waitForMessage());
        assertArrayEquals(BUNDLE, Files.readAllBytes(saved.toPath()));

        activity.asyncDownload("bundle", "3", "d.bin", "", "assets/missing.bin", "Loader", "OnDone", "OnError");
        // HttpServer answers 404 for a path with no matching context, and the error line carries
        // that status and the full URL.
        assertEquals("UnitySendMessage Loader OnError HTTP 404 " + url + "assets/missing.bin\n", waitForMessage());
    }
}
