/*
 * Runs ActivityDownloadContent end to end under Robolectric against two local servers:
 * ApiServerStub, which answers the API at the root URL saved in preferences and records each
 * requested URL, and an S3 stub process serving files from a temp directory, which the AWS SDK
 * reaches through a region-file override. Each test opens the activity through a browsable deep
 * link, answers its confirmation dialog, and drives the main looper while network threads work,
 * then checks toasts, the saved file and what the API received.
 */
package com.gardanex.ingenium.yourcoaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.ApiServerStub;

@RunWith(RobolectricTestRunner.class)
public class DownloadContentTest {
    /**
     * The app must fetch this key from the coaching-media bucket given to ApiServerStub, so the
     * file is placed at that path.
     */
    private static final String KEY = "Production/Library_Feature.mp425.0227400.020220518_175543.mp4";
    private static final String DOWNLOAD_URL =
            "https://media.example/Production/VID-20210524-WA0001.mp425.057971.020210528_205634.mp4";
    private static ApiServerStub api;
    private static Process s3;
    private static File s3Root;
    private static String vmName;
    private Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        s3Root = Files.createTempDirectory("s3").toFile();
        // Runs S3Stub.java with the current JDK's single-file source launcher, passing port 0 and
        // the root directory, under which files sit as bucket/key.
        s3 = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/S3Stub.java", "0", s3Root.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(s3.getInputStream()));
        String started = out.readLine();
        while (!started.contains("S3 stand-in on")) started = out.readLine();
        String s3Host = started.replaceAll(".*https://([^/]+)/.*", "$1");
        api = new ApiServerStub(0, "coaching-media", "AKIDSTUB", "stub-secret");
        File regions = File.createTempFile("regions", ".xml");
        // Maps us-east-1's S3 endpoint to that host over HTTPS; the system property makes the AWS
        // SDK read this file instead of its built-in region list.
        Files.writeString(regions.toPath(), "<XmlRegionMetadata><Region><Name>us-east-1</Name>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>" + s3Host + "</Hostname></Endpoint></Region></XmlRegionMetadata>");
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        // Retrofit calls back on the main thread when it runs on Android's VM, as on a device
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopStandIns() {
        // Puts back the real VM name so later classes in the same JVM see it.
        System.setProperty("java.vm.name", vmName);
        api.stop();
        s3.destroy();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test and again mid-test in missingObjectReportsTheError, which first
        // points the root URL elsewhere.
        app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit()
                .putString("root_url", "http://127.0.0.1:" + api.port() + "/").apply();
        api.requestedUrls.clear();
    }

    /**
     * Asserts the manifest routes a browsable VIEW link to ActivityDownloadContent, starts it with
     * that intent and presses the positive button for Yes or the negative one for any other label;
     * idling runs what the click posted.
     */
    private ActivityDownloadContent openDeepLink(String button) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.tutor.example/review?id=7&state=x"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ActivityDownloadContent.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityDownloadContent a = Robolectric.buildActivity(ActivityDownloadContent.class, link).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(
                "Yes".equals(button) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Up to 600 rounds of 50 ms looper time plus 20 ms real sleep, about 12 s in all, so
     * background network threads can progress and post back before the final assert.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void deepLinkDownloadsTheFileFromS3() throws Exception {
        byte[] video = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run.
        new Random(8).nextBytes(video);
        File object = new File(s3Root, "coaching-media/" + KEY);
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), video);

        // the user grants the permission asked for after Yes
        ActivityDownloadContent a = openDeepLink("Yes");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission and calls onRequestPermissionsResult itself, with request
        // code 123 as the activity uses.
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TextView upload = ShadowDialog.getLatestDialog().findViewById(R.id.tvUpload);
        assertEquals("Downloading File...", upload.getText().toString());
        await(() -> ShadowToast.showedToast("Download Complete"));
        assertEquals(DOWNLOAD_URL, api.requestedUrls.get(0));
        // A full byte comparison, so a partial download fails here.
        assertArrayEquals(video, Files.readAllBytes(new File(app.getFilesDir(), "StudyBin/12345.mp4").toPath()));
        assertEquals("100%", a.tvValue.getText().toString());
    }

    @Test
    public void withoutPermissionOrOnCancelNothingIsDownloaded() throws Exception {
        ActivityDownloadContent a = openDeepLink("Yes");
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityDownloadContent cancelled = openDeepLink("Cancel");
        // Cancel leaves tvValue null: no download view was created.
        assertNull(cancelled.tvValue);
        // Real time and an idle give any background request the chance to reach the API before the
        // checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.requestedUrls.isEmpty());
        assertFalse(new File(app.getFilesDir(), "StudyBin").exists());
    }

    @Test
    public void missingObjectReportsTheError() throws Exception {
        // an error status from the API server is reported, not a crash
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An extra path on the root URL makes the API stub answer with an error status.
        app.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit()
                .putString("root_url", "http://127.0.0.1:" + api.port() + "/missing/").apply();
        openDeepLink("Yes");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        setUp();

        // The bucket folder exists but the key doesn't, so the S3 stub answers NoSuchKey, which
        // the toast must carry.
        new File(s3Root, "coaching-media/" + KEY).delete();
        new File(s3Root, "coaching-media").mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openDeepLink("Yes");
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("NoSuchKey"));
        assertFalse(ShadowToast.showedToast("Download Complete"));
    }
}
