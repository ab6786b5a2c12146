/*
 * Checks MainActivity and its MyWebChromeClient under Robolectric by calling the WebView's client
 * callbacks directly instead of loading pages. start saves a loopback root URL before creating the
 * activity, because onCreate loads it. Tests cover the offline panel and its buttons, popups made
 * through onCreateWindow and closed by the button or Back, and the file chooser's permission
 * request, chooser intent and the answers returned to the page through onActivityResult.
 */
package com.gardanex.ingenium.yourcoaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // Saved before setup because onCreate reads it once; the first test asserts this exact URL
        // was loaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE)
                .edit().putString("root_url", "http://127.0.0.1:9/").apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WebView web(MainActivity a) {
        return a.findViewById(R.id.activity_main_webview);
    }

    @Test
    public void mainScreenLoadsTheSiteAndFallsBackOffline() {
        MainActivity a = start();
        WebView webView = web(a);
        assertEquals("http://127.0.0.1:9/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        View offline = a.findViewById(R.id.ll_offline);
        assertEquals(View.GONE, offline.getVisibility());
        // The popup container starts invisible, not gone.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mainAdChildLayout).getVisibility());

        // Calls the activity's WebViewClient as a failed main-page load would; the code and text
        // are ignored by it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://127.0.0.1:9/");
        assertEquals(View.VISIBLE, offline.getVisibility());
        a.findViewById(R.id.ll_feature_library).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOfflineContent.class.getName(), started.getComponent().getClassName());
        assertEquals("Library", started.getStringExtra("feature_name"));
        assertEquals("false", started.getStringExtra("individual_course"));

        a.findViewById(R.id.button_retry).performClick();
        assertEquals(View.GONE, offline.getVisibility());
    }

    private WebView popup(WebView opener) {
        // Builds what WebView passes to onCreateWindow: a transport in a message on a main-looper
        // handler. The client must return true and put its new WebView in the transport.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, msg));
        return transport.getWebView();
    }

    @Test
    public void popupOpensOverThePageAndCloses() {
        MainActivity a = start();
        RelativeLayout browser = a.findViewById(R.id.mainBrowserLayout);
        View child = a.findViewById(R.id.mainAdChildLayout);
        TextView title = a.findViewById(R.id.mainTitleText);

        WebView first = popup(web(a));
        assertEquals(View.VISIBLE, child.getVisibility());
        assertEquals(1, browser.getChildCount());
        assertEquals(first, browser.getChildAt(0));
        WebView second = popup(web(a));
        // A second popup replaces the first instead of stacking, so the layout still holds one
        // view.
        assertEquals(1, browser.getChildCount());
        assertNotSame(first, browser.getChildAt(0));
        assertEquals(second, browser.getChildAt(0));

        title.setText("Page");
        a.findViewById(R.id.mainCloseButton).performClick();
        // A second of looper time lets any posted or delayed hiding finish before the checks,
        // which include a cleared title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, child.getVisibility());
        assertEquals("", title.getText().toString());

        popup(web(a));
        // Back with a popup open closes it and leaves the activity running.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, child.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void fileInputOpensChooserAndAnswersThePage() {
        // a camera app, so the capture intent is offered
        ComponentName cam = new ComponentName("cam.app", "cam.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity lookups match only filters with the DEFAULT category.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cam, capture);
        MainActivity a = start();
        // A one-slot array lets the lambda keep the last value the page callback received.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            // createIntent returns null, so the chooser asserted below comes from the client, not
            // these params.
            @Override public Intent createIntent() { return null; }
        };
        WebChromeClient client = shadowOf(web(a)).getWebChromeClient();

        // without storage and camera access it asks for them and shows no chooser
        assertFalse(client.onShowFileChooser(web(a), callback, params));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started-for-result intent; taking it
        // here leaves the chooser as the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        shadowOf(a).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        assertTrue(client.onShowFileChooser(web(a), callback, params));
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Uri picked = Uri.parse("content://media/1");
        // The result passes through MainActivity.onActivityResult to the client, which gives the
        // picked URI to the callback as a one-element array.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);

        // the camera answers without data: its file goes back
        client.onShowFileChooser(web(a), callback, params);
        chooser = shadowOf(a).getNextStartedActivityForResult();
        Uri photo = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), got[0][0].getPath());

        client.onShowFileChooser(web(a), callback, params);
        chooser = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled chooser still answers the page, with null, so its file input isn't left
        // waiting.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }
}
