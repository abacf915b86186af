/*
 * Checks the FileUtil plug-in's download, upload, app-path and open actions against a local HTTP
 * server that the constructor starts on a free loopback port. The server records each request's
 * URI, X-Token header and body into received. It answers /upload with "uploaded" and every other
 * path with "served bytes", gives status 500 on /fail, and holds /slow until release is counted
 * down. Storage permissions are granted before the activity opens, and stop releases any held
 * request and shuts the server after every test.
 */
package org.calbetor.file2;

import static org.calbetor.start.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.PluginResult;
import org.calbetor.base.HybridActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * Written by the server's handler and read by the test; tests clear it between calls with
     * setLength(0).
     */
    private final StringBuilder received = new StringBuilder();
    /**
     * Count of one: /slow requests block on it until a test or stop counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;
    private final String base;
    private final HybridActivity activity;

    public FileUtilTest() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request appends its path and query, a space, the first X-Token value (null when
            // absent), then the raw body as UTF-8.
            received.append(exchange.getRequestURI()).append(' ').append(exchange.getRequestHeaders().getFirst("X-Token"))
                    .append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            byte[] body = (exchange.getRequestURI().getPath().equals("/upload") ? "uploaded" : "served bytes")
                    .getBytes(StandardCharsets.UTF_8);
            // Giving the body length up front sends the response with that fixed length.
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = open(install("files", null), null, null);
    }

    @After
    public void stop() {
        // Releases any handler still waiting on /slow, then stops the server at once.
        release.countDown();
        server.stop(0);
    }

    @Test
    public void downloadsAndUploads() throws Exception {
        // Downloads land in the external files folder, in a subfolder named by the fourth
        // argument: id7/a.txt here.
        String expected = activity.getExternalFilesDir("微应用文件").getPath() + "/id7/a.txt";
        // The JSON message escapes each slash as \/, so the expected path is escaped the same way.
        assertEquals("OK \"" + expected.replace("/", "\\/") + "\"", answer(activity, "FileUtil", "fileDownload",
                "['', '" + base + "/file', 'a.txt', 'id7', {params: {q: 1}, headers: {'X-Token': 't1'}}]"));
        assertEquals("served bytes", new String(Files.readAllBytes(new File(expected).toPath()), StandardCharsets.UTF_8));
        // The params object becomes the query q=1, and the headers object sends X-Token t1.
        assertTrue(received.toString().startsWith("/file?q=1 t1"));

        received.setLength(0);
        // Uploads the downloaded file as multipart form data, with the file part named doc, the
        // file name b.txt, and a form field p.
        assertEquals("OK \"uploaded\"", answer(activity, "FileUtil", "fileUpload", "['" + expected + "', '" + base
                + "/upload', {params: {p: 'v'}, fileKey: 'doc', fileName: 'b.txt', mimeType: 'text/plain',"
                + " headers: {'X-Token': 't2'}, httpMethod: 'post'}]"));
        String request = received.toString();
        assertTrue(request, request.startsWith("/upload t2"));
        assertTrue(request, request.contains("name=\"doc\"; filename=\"b.txt\"") && request.contains("served bytes"));
        // The value v of field p sits between the part's blank line and the next CRLF.
        assertTrue(request, request.contains("name=\"p\"") && request.contains("\r\n\r\nv\r\n"));
    }

    @Test
    public void optionsWithoutParamsApplyAndEachCallGetsItsOwnAnswer() throws Exception {
        String path = activity.getExternalFilesDir("微应用文件").getPath() + "/id9/d.txt";
        // Options holding only headers still send X-Token t3 and add no query to /file.
        answer(activity, "FileUtil", "fileDownload", "['', '" + base + "/file', 'd.txt', 'id9', {headers: {'X-Token': 't3'}}]");
        assertTrue(received.toString(), received.toString().startsWith("/file t3"));
        received.setLength(0);
        // The file at path was just downloaded as d.txt; uploading it with only fileName and
        // headers still names the part e.txt.
        answer(activity, "FileUtil", "fileUpload", "['" + path + "', '" + base + "/upload', {fileName: 'e.txt', headers: {'X-Token': 't4'}}]");
        assertTrue(received.toString(), received.toString().startsWith("/upload t4") && received.toString().contains("filename=\"e.txt\""));

        // A slow download answers its own call, though another call came in meanwhile.
        Answer slow = call(activity, "FileUtil", "fileDownload", "['', '" + base + "/slow', 'f.txt', 'id10']");
        // This call is answered while /slow is still blocked; release then lets the slow download
        // finish, and its own Answer gets OK.
        assertTrue(answer(activity, "FileUtil", "getAppFilePath", "[]").startsWith("OK"));
        release.countDown();
        assertEquals(PluginResult.Status.OK.ordinal(), slow.next().getStatus());
    }

    @Test
    public void answersErrors() throws Exception {
        assertEquals("Error \"文件不存在\"", answer(activity, "FileUtil", "fileUpload", "['/no/such', '" + base + "/upload']"));
        // The server's status 500 on /fail makes the download answer with an error.
        assertTrue(answer(activity, "FileUtil", "fileDownload", "['', '" + base + "/fail', 'c.txt', 'id8']")
                .startsWith("Error"));
        // A failed download leaves no file at id8/c.txt.
        assertFalse(new File(activity.getExternalFilesDir("微应用文件"), "id8/c.txt").exists());
    }

    @Test
    public void answersTheAppPathAndOpensAFile() throws Exception {
        // The app path ends with the application's package name and a slash, escaped as \/ in the
        // JSON message.
        assertTrue(answer(activity, "FileUtil", "getAppFilePath", "[]").contains("com.jxdinfo.mp.sdk.pluginlib\\/\""));
        assertTrue(answer(activity, "FileUtil", "fileOpen", "['/sdcard/report.pdf']").startsWith("OK"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("file:///sdcard/report.pdf", view.getDataString());
    }
}
