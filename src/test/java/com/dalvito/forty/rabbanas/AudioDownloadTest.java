/*
 * Drives the section screens through their missing-audio flow under Robolectric: tapping play asks
 * for the storage permission, a confirm dialog starts the download, a progress dialog tracks it,
 * and the zip is unpacked before the player starts. Files come either from AudioFileServer over a
 * temporary folder or from a hand-built HttpServer that trickles bytes, both on the port taken
 * from the "audio.server" system property. Shared helpers open a section's first row, tap play and
 * confirm the download. tearDown releases and stops whichever server a test started.
 */
package com.dalvito.forty.rabbanas;

import static com.dalvito.forty.rabbanas.TestSupport.iconOf;
import static com.dalvito.forty.rabbanas.TestSupport.openRow;
import static com.dalvito.forty.rabbanas.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvito.forty.rabbanas.activities.KalmaDetailActivity;
import com.dalvito.forty.rabbanas.activities.KalmaHomeActivity;
import com.dalvito.forty.rabbanas.activities.KursiHomeActivity;
import com.dalvito.forty.rabbanas.activities.KursiTajweedActivity;
import com.dalvito.forty.rabbanas.activities.QulHomeActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AudioFileServer;

/**
 * Missing audio through the section screens: storage permission, confirm, download dialog against the
 * local audio server (port of the "audio.server" setting), unzip, then play.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {

    /**
     * Holds the folder the file server serves from; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File served;
    private AudioFileServer fileServer;
    private HttpServer heldServer;
    /**
     * Counted down only in tearDown; until then the slow server keeps writing, so a download stays
     * in progress for as long as a test needs.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Counts requests that reach the slow server; the no-connection test expects it to stay at 0.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        served = tmp.newFolder("served");
    }

    @After
    public void tearDown() {
        // Released before the servers stop, so a handler still looping in slowServer leaves its
        // loop.
        release.countDown();
        if (fileServer != null) {
            fileServer.stop();
        }
        if (heldServer != null) {
            // stop(0) closes the server without waiting for open exchanges to finish.
            heldServer.stop(0);
        }
    }

    @Test
    public void kalmaDownloadShowsProgressUnzipsAndPlays() throws Exception {
        // The padded zip is about 1.5 MiB, which fixes the progress text checked below.
        zipWithPadding(new File(served, Constants.kalmaAudioZip), "kalma_1.mp3");
        fileServer = AudioFileServer.start(served, port());
        File dir = new File(app.getFilesDir(), "Kalma");
        // The mp3 path is handed to TestSupport.addMedia before the file exists; the file itself
        // only appears once the downloaded zip is unpacked.
        TestSupport.addMedia(new File(dir, "kalma_1.mp3").getAbsolutePath(), 3000);
        KalmaDetailActivity kalma = (KalmaDetailActivity) open(KalmaHomeActivity.class, 0);

        tapPlay(kalma);
        // No permission is granted yet, so play first requests WRITE_EXTERNAL_STORAGE; the test
        // grants it on the shadow and passes the result to the activity itself, as the system
        // would.
        ShadowActivity.PermissionsRequest request = shadowOf(kalma).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        kalma.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        Dialog download = confirmDownload();

        // mediaPlayer is set only at the end of the chain, so waiting for it covers download,
        // unzip and start; the dialog's final state is checked afterwards.
        waitFor(() -> kalma.mediaPlayer != null);
        // 3 << 19 is 1,572,864 bytes, exactly 1.5 × 1,048,576, so with two decimals both the done
        // and the total amounts read 1.50.
        assertEquals("1.50Mb/1.50Mb", status(download));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress());
        assertFalse(download.isShowing());
        assertTrue(new File(dir, Constants.kalmaAudioZip).isFile());
        assertTrue(new File(dir, "kalma_1.mp3").isFile());
        assertTrue(kalma.mediaPlayer.isPlaying());
    }

    @Test
    public void zipOnDiskIsUnzippedWithoutDownload() throws Exception {
        File dir = new File(app.getFilesDir(), "Kalma");
        // The zip already sits in the section's folder, so play unpacks it directly and no confirm
        // dialog is ever shown.
        TestSupport.makeZip(new File(dir, Constants.kalmaAudioZip), "kalma_1.mp3");
        TestSupport.addMedia(new File(dir, "kalma_1.mp3").getAbsolutePath(), 3000);
        KalmaDetailActivity kalma = openKalmaWithPermission();

        tapPlay(kalma);
        waitFor(() -> kalma.mediaPlayer != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(kalma.mediaPlayer.isPlaying());
    }

    @Test
    public void cancelStopsDownloadAndShowsCancelled() throws Exception {
        // The slow server declares 1 << 20 bytes, so the total reads 1.00Mb; waiting for that
        // suffix makes sure progress was reported before cancelling.
        slowServer();
        KalmaDetailActivity kalma = openKalmaWithPermission();
        tapPlay(kalma);
        androidx.appcompat.app.AlertDialog download = (androidx.appcompat.app.AlertDialog) confirmDownload();
        waitFor(() -> status(download).endsWith("Mb/1.00Mb"));

        // The negative button stops the transfer; afterwards no partial zip may remain on disk and
        // no player may exist.
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> status(download).equals("Cancelled"));
        assertFalse(download.isShowing());
        assertFalse(new File(app.getFilesDir(), "Kalma/" + Constants.kalmaAudioZip).exists());
        assertNull(kalma.mediaPlayer);
    }

    @Test
    public void missingFileOnServerAndBrokenZipEndInErrorToast() throws Exception {
        // The served folder is empty here, so the first download finds no zip to fetch.
        fileServer = AudioFileServer.start(served, port());
        KalmaDetailActivity kalma = openKalmaWithPermission();
        String error = app.getString(R.string.error);

        tapPlay(kalma);
        Dialog download = confirmDownload();
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The dialog is checked only after a further 600 ms of idling, which gives its closing
        // time to run.
        TestSupport.idle(600);
        assertFalse(download.isShowing());
        assertFalse(new File(app.getFilesDir(), "Kalma/" + Constants.kalmaAudioZip).exists());

        // Cleared so that the second wait matches the toast from the broken zip, not the one left
        // over from the first attempt.
        ShadowToast.reset();
        // Plain text saved under the zip's name downloads fine but cannot be unpacked, which must
        // also end in the error toast with no player.
        try (FileOutputStream out = new FileOutputStream(new File(served, Constants.kalmaAudioZip))) {
            out.write("not a zip".getBytes());
        }
        tapPlay(kalma);
        confirmDownload();
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(kalma.mediaPlayer);
    }

    @Test
    public void noConnectionShowsToastAndMakesNoRequest() throws Exception {
        slowServer();
        // Reports a disconnected Wi-Fi network as the active one, so the screen must refuse before
        // sending any request.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        KalmaDetailActivity kalma = openKalmaWithPermission();

        tapPlay(kalma);
        Dialog download = confirmDownload();
        assertEquals("No internet connection found.", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(600);
        // A real sleep gives the server thread time to count any request that was sent anyway, so
        // the check for zero requests means something.
        Thread.sleep(200);
        assertFalse(download.isShowing());
        assertEquals(0, requests.get());
    }

    @Test
    public void deniedPermissionShowsFunctionalityLimited() throws Exception {
        // Nothing is granted in this test, so play triggers the permission request, which is then
        // answered with DENIED.
        KalmaDetailActivity kalma = (KalmaDetailActivity) open(KalmaHomeActivity.class, 0);
        tapPlay(kalma);
        ShadowActivity.PermissionsRequest request = shadowOf(kalma).getLastRequestedPermission();
        kalma.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();

        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.functionality_limited), shadowOf(message).getTitle().toString());
        assertEquals(app.getString(R.string.functionality_message), shadowOf(message).getMessage().toString());
    }

    @Test
    public void kursiListAndQulPromptsSharingTheCallbackReachPlayback() throws Exception {
        TestSupport.makeZip(new File(served, Constants.ayatulKursiZip), "reciter_1.mp3", "reciter_2.mp3");
        TestSupport.makeZip(new File(served, Constants.qulAudioZip), "kafiron_reciter_1.mp3");
        fileServer = AudioFileServer.start(served, port());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The paths match the folders each section unpacks into, AyatulKursi and FourQul under the
        // files directory.
        TestSupport.addMedia(new File(app.getFilesDir(), "AyatulKursi/reciter_1.mp3").getAbsolutePath(), 60000);
        TestSupport.addMedia(new File(app.getFilesDir(), "FourQul/kafiron_reciter_1.mp3").getAbsolutePath(), 60000);

        Activity kursi = open(KursiHomeActivity.class, 0);
        tapPlay(kursi);
        confirmDownload();
        waitFor(() -> iconOf(kursi, R.id.ivPlayPause) == R.drawable.ic_pause);

        Activity qul = open(QulHomeActivity.class, 0);
        tapPlay(qul);
        confirmDownload();
        waitFor(() -> iconOf(qul, R.id.ivPlayPause) == R.drawable.ic_pause_small);
    }

    @Test
    public void downloadDialogOpenWhenTheScreenIsRecreatedCloses() throws Exception {
        slowServer();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built through a controller so the same screen can be recreated while the download dialog
        // fed by the slow server is still open.
        ActivityController<KursiTajweedActivity> controller = Robolectric.buildActivity(KursiTajweedActivity.class).setup();
        tapPlay(controller.get());
        confirmDownload();
        controller.recreate();
        TestSupport.idle();
        // After recreation, no fragment tagged DOWNLOAD_FILE may be present.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DOWNLOAD_FILE"));
    }

    private static int port() {
        // Only the port is taken from the audio.server property; without the property the default
        // gives 8080, and the local servers here are started on that port.
        return URI.create(System.getProperty("audio.server", "http://localhost:8080")).getPort();
    }

    /** A server on the setting's port that sends a 1 MB file slowly, 1 KB every 50 ms, until released. */
    private void slowServer() throws IOException {
        // Bound to the loopback address only, with 0 asking for the system's default backlog.
        heldServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        heldServer.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Declares a 1,048,576-byte body; at 1 KiB per 50 ms that would take 1024 writes,
            // about 51 seconds, so in practice the body ends on release.
            exchange.sendResponseHeaders(200, 1 << 20);
            try (OutputStream body = exchange.getResponseBody()) {
                // await returns true once released, which ends the loop; I/O errors from a client
                // that went away are swallowed, so the handler just returns.
                while (!release.await(50, TimeUnit.MILLISECONDS)) {
                    body.write(new byte[1024]);
                    body.flush();
                }
            } catch (InterruptedException | IOException ignored) {
            }
        });
        heldServer.start();
    }

    /** A zip of the names plus 1.5 MB of incompressible padding, so the progress text is known. */
    private static void zipWithPadding(File zip, String... names) throws IOException {
        // 3 << 19 = 1,572,864 bytes; Random(1) is seeded, so the padding and the zip size are the
        // same on every run, and random bytes barely compress.
        byte[] padding = new byte[3 << 19];
        new Random(1).nextBytes(padding);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each named entry holds only the bytes of its own name, which is tiny beside the
                // padding.
                out.write(name.getBytes());
            }
            out.putNextEntry(new ZipEntry("padding.bin"));
            out.write(padding);
        }
    }

    private KalmaDetailActivity openKalmaWithPermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (KalmaDetailActivity) open(KalmaHomeActivity.class, 0);
    }

    /** Starts the home screen, taps its row and starts the screen it asks for, once its rows are loaded. */
    private static Activity open(Class<? extends Activity> homeClass, int row) throws Exception {
        Activity home = TestSupport.start(homeClass);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Rows load asynchronously, so the wait lasts until the adapter holds more than row items
        // before the row is tapped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        Activity next = openRow(home, row);
        RecyclerView rows = next.findViewById(R.id.recyclerView);
        // A screen without a recyclerView is returned at once; any other is returned once its list
        // has an adapter.
        waitFor(() -> rows == null || rows.getAdapter() != null);
        return next;
    }

    private static void tapPlay(Activity activity) {
        activity.findViewById(R.id.ivPlayPause).performClick();
        // Idling after the click lets the permission request or dialogs posted by the tap appear
        // before the caller checks them.
        TestSupport.idle();
    }

    /** Taps Download on the confirm dialog; returns the download dialog it opens. */
    private static Dialog confirmDownload() {
        // Relies on the latest alert dialog being the download confirm; its positive button starts
        // the download.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Returns the dialog shown last after the click, which is the download dialog whose
        // tvStatus and progressBar the tests read.
        return ShadowDialog.getLatestDialog();
    }

    private static String status(Dialog download) {
        // The text is done/total in Mb with two decimals, or Cancelled after a cancel.
        return ((TextView) download.findViewById(R.id.tvStatus)).getText().toString();
    }
}
