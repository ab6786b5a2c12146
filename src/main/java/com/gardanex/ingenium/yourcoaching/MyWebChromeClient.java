/*
 * Handles the WebView's requests for new windows and for file uploads on behalf of one activity. A
 * popup request gets a fresh WebView placed in browserLayout inside childLayout, which slides up;
 * closeChild slides it down again, and isChildOpen reports whether it is still shown. A file input
 * request stores the page's callback in file_path and launches a chooser that offers a file picker
 * plus camera capture. The activity must then pass its result to onActivityResult, which answers
 * the callback and clears it. cam_file_data carries the capture file's URI between those two
 * calls.
 */
package com.gardanex.ingenium.yourcoaching;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chrome client bound to one activity and its popup layouts, all given to the constructor.
 */
public class MyWebChromeClient extends WebChromeClient {

    private ValueCallback<Uri> file_data;
    /**
     * Callback of the file input that is waiting for an answer; it is non-null only between
     * onShowFileChooser and the matching onActivityResult, which passes it the result and then
     * sets it back to null.
     */
    private ValueCallback<Uri[]> file_path;
    /**
     * Request code for the chooser activity. onActivityResult matches a result against it.
     */
    private static final int file_req_code = 1;
    private static String file_type = "*/*";

    Activity myActivity;
    private String cam_file_data = null;        // for storing camera file information
    /**
     * Container that slides in and out for popups; its visibility is what isChildOpen reports.
     */
    RelativeLayout childLayout;
    /**
     * Holds the popup WebView; it is emptied at the start of each onCreateWindow, so it holds at
     * most one popup at a time.
     */
    RelativeLayout browserLayout;
    private TextView titleText;

    public MyWebChromeClient(Activity actv , RelativeLayout mainChildLayout, RelativeLayout mainBrowserLayout ,TextView titleTxt){
        myActivity = actv;
        childLayout = mainChildLayout;
        browserLayout = mainBrowserLayout;
        titleText = titleTxt;
    }

    /**
     * Answers a page's request for a new window by building a fresh WebView, placing it full-size
     * in browserLayout and handing it back through resultMsg, whose obj is the WebViewTransport.
     * Returning true tells WebView the window was created; any earlier popup is discarded by
     * removeAllViews.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Remove all existing views from the browser layout
        browserLayout.removeAllViews();

        // Set the visibility of the child layout to VISIBLE
        childLayout.setVisibility(View.VISIBLE);

        // Create a new WebView
        WebView newWebView = new WebView(myActivity);

        // Configure the WebView settings
        WebSettings webSettings = newWebView.getSettings();
        // Lets the popup run scripts and open windows of its own.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // Set the WebViewClient to monitor page loading events
        newWebView.setWebViewClient(new WebViewClient() {
            // Shows the title of each page the popup finishes loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set the title text to the current page's title
                titleText.setText(view.getTitle());
            }
        });
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newWebView.setLayoutParams(params);

        newWebView.getSettings().setUseWideViewPort(false);

        // Add the WebView to the browser layout
        browserLayout.addView(newWebView);

        // Set the newly created WebView as the result message
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The transport must hold the new view before sendToTarget, because the message's target
        // reads the WebView from it to load the popup's content.
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        // Start an animation to slide up the child layout
        Animation animation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_up);
        // The slide-up runs after the view is added, so the new WebView appears as part of the
        // animated layout.
        childLayout.startAnimation(animation);

        return true;
    }
    // Slide the child layout down and hide it
    public void closeChild() {
        // Start an animation to slide down the child layout
        Animation animation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_down);
        // Visibility changes only in onAnimationEnd, so isChildOpen keeps returning true while the
        // slide-down plays; the popup WebView stays in browserLayout until the next onCreateWindow
        // clears it.
        childLayout.startAnimation(animation);

        // Set an animation listener to handle events during the animation
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Ignore this event
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Ignore this event
            }

            // Once the animation ends, the title is cleared and the layout is hidden; INVISIBLE
            // keeps the layout's space reserved instead of removing it from the layout.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clear the title text
                titleText.setText("");

                // Set the visibility of the child layout to INVISIBLE
                childLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    // Define a method to check the visibility of the child layout
    public boolean isChildOpen() {
        // Set to VISIBLE by onCreateWindow and to INVISIBLE at the end of closeChild's animation.
        return childLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false, so WebView does not keep the callback, when a permission is still missing or
     * the platform is older than Lollipop; in that case the permission request has just been sent
     * and the page must ask again.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        if (file_permission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            file_path = filePathCallback;

            boolean takeImage = false;
            boolean takeVideo = false;

            for(String acceptType : fileChooserParams.getAcceptTypes()){
                for(String t : acceptType.split(", ?+")){
                    switch(t){
                        case "image/*":
                            takeImage = true;
                            break;
                        case "video/*":
                            takeVideo = true;
                            break;
                        case "*/*":
                            takeImage = true;
                            takeVideo = true;
                            break;
                    }
                }
            }
            // When the page gives no accept types at all, both capture kinds are offered.
            if(fileChooserParams.getAcceptTypes().length == 0){
                takeImage = true;
                takeVideo = true;
            }

            Intent takePictureIntent = null;
            if(takeImage){
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(myActivity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // If the file can't be created, the picture intent is dropped, because the
                        // camera would have nowhere to write.
                        photoFile = create_image();
                    } catch (IOException ex) {
                        Log.e("ContentValues", "Image file creation failed", ex);
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The file: prefix makes the string parse into a file URI in
                        // onActivityResult, where it stands in for camera results that carry no
                        // data.
                        cam_file_data = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra("PhotoPath", cam_file_data);
                        // EXTRA_OUTPUT makes the camera write into photoFile rather than return
                        // the image in the result.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        cam_file_data = null;
                        takePictureIntent = null;
                    }
                }
            }

            Intent takeVideoIntent = null;
            if(takeVideo){
                takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(myActivity.getPackageManager()) != null) {
                    // Create the File where the video should go
                    File videoFile = null;
                    try {
                        videoFile = create_video();
                    } catch (IOException ex) {
                        Log.e("ContentValues", "Video file creation failed", ex);
                    }
                    // Continue only if the File was successfully created
                    if (videoFile == null) {
                        cam_file_data = null;
                        takeVideoIntent = null;
                    } else {
                        // This runs after the image branch, so when both captures are prepared,
                        // cam_file_data holds the video file's URI.
                        cam_file_data = "file:" + videoFile.getAbsolutePath();
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                    }
                }
            }

            // Document picker for any openable file; it is always present in the chooser, even
            // when both capture intents were dropped.
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileIntent.setType(file_type);

            Intent[] intentArray;
            if (takePictureIntent != null && takeVideoIntent != null) {
                intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
            } else if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else if (takeVideoIntent != null) {
                intentArray = new Intent[]{takeVideoIntent};
            } else {
                // An empty array still goes into EXTRA_INITIAL_INTENTS, which leaves the picker as
                // the only choice.
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The result comes back to the activity under file_req_code; the activity has to pass
            // it to onActivityResult here, or the page's input never gets an answer.
            myActivity.startActivityForResult(chooserIntent, file_req_code);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Answers the page's file input once with the chooser's result: the picked URIs, the camera
     * file when the camera returned no data, or null when cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or results that arrive with no pending callback, are
        // ignored, so a repeated delivery cannot answer the page twice.
        if (requestCode != file_req_code || file_path == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // ClipData is checked first because a multi-select result lists every pick there; for
            // example, three picked files give a three-element array.
            if (data != null && data.getClipData() != null) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                results = new Uri[]{data.getData()};
            } else if (cam_file_data != null) {
                // A RESULT_OK with no data is what a camera writing to EXTRA_OUTPUT returns, so
                // the prepared capture file is reported instead.
                results = new Uri[]{Uri.parse(cam_file_data)};
            }
        }
        // Null is passed for a cancel or for a result with nothing usable, which tells the page
        // that no file was chosen.
        file_path.onReceiveValue(results);
        file_path = null;
    }

    /**
     * On Marshmallow and later, both storage-write and camera permission are needed. If either is
     * denied, it asks for both with request code 1 and returns false at once, without waiting for
     * the user's answer. On older versions it returns true.
     */
    public boolean file_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (myActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || myActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)) {
            ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        } else
            return true;
    }
    /**
     * Creates an empty .jpg in the app's external Pictures folder, named "img_" plus the current
     * local time as yyyyMMdd_HHmmss and a unique suffix that createTempFile adds; the camera fills
     * it through EXTRA_OUTPUT.
     */
    private File create_image() throws IOException {
        String file_name = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = myActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(file_name, ".jpg", storageDir);
    }
    /**
     * Works like create_image but makes a .3gp file with a "file_" prefix in the same folder; an
     * IOException goes to the caller, which logs it and drops the video intent.
     */
    private File create_video() throws IOException {
        String file_name = "file_" + new SimpleDateFormat("yyyy_mm_ss").format(new Date()) + "_";
        File storageDir = myActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(file_name, ".3gp", storageDir);
    }
}
