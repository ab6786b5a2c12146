/*
 * Shows the site at RetroClient.getRootUrl in a WebView with JavaScript and multiple windows on,
 * so new windows reach MyWebChromeClient, which draws them into the child layout, browser layout
 * and title it is given. A main-page load error shows the offline panel, whose tiles open
 * ActivityOfflineContent and whose Retry hides it and reloads. Activity results and Back go to the
 * same client, so it is created in onCreate before either can arrive.
 */
package com.gardanex.ingenium.yourcoaching;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.gardanex.ingenium.yourcoaching.databinding.ActivityMainBinding;

/**
 * Launcher: the app's site in a WebView, with popups and file inputs handled by
 * MyWebChromeClient, and the offline section when the site can't be loaded.
 */
public class MainActivity extends AppCompatActivity {
    ActivityMainBinding binding;
    MyWebChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WebSettings settings = binding.activityMainWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without this the WebView opens new windows in the current page and never calls
        // onCreateWindow on the chrome client.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        chromeClient = new MyWebChromeClient(this, binding.mainAdChildLayout,
                binding.mainBrowserLayout, binding.mainTitleText);
        binding.activityMainWebview.setWebChromeClient(chromeClient);
        binding.activityMainWebview.setWebViewClient(new WebViewClient() {
            // Called for the main page's errors only
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                binding.llOffline.setVisibility(View.VISIBLE);
            }
        });

        binding.mainCloseButton.setOnClickListener(v -> chromeClient.closeChild());
        binding.llFeatureCourse.setOnClickListener(v -> openOfflineContent("Course"));
        binding.llFeatureLibrary.setOnClickListener(v -> openOfflineContent("Library"));
        binding.buttonRetry.setOnClickListener(v -> {
            binding.llOffline.setVisibility(View.GONE);
            binding.activityMainWebview.reload();
        });
        binding.activityMainWebview.loadUrl(RetroClient.getRootUrl(this));
    }

    private void openOfflineContent(String featureName) {
        Intent i = new Intent(this, ActivityOfflineContent.class);
        // Both extras are strings, including individual_course, so they must be read with
        // getStringExtra.
        i.putExtra("feature_name", featureName);
        i.putExtra("individual_course", "false");
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the client whatever its request code, which is how a file chooser's
        // answer reaches the page.
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first; the activity finishes only when none is open.
        if (chromeClient.isChildOpen()) {
            chromeClient.closeChild();
        } else {
            super.onBackPressed();
        }
    }
}
