/*
 * Downloads a file for offline viewing after the user confirms. The flow is onCreate to
 * showDialogToDownload to checkForReadPermission, which may detour through the system permission
 * prompt, then openProgressDialog, the Retrofit callback and finally downloadFromS3. The backend's
 * result map supplies the S3 bucket, credentials, region and client settings, and the object is
 * saved under the app's internal files directory. Progress is written into tvValue, which
 * openProgressDialog must set before any transfer callback fires.
 */
package com.gardanex.ingenium.yourcoaching;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDownloadContent extends Activity {

    /**
     * Built when the activity is constructed; apiService is obtained from it only when
     * openProgressDialog runs.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    Button btnClose;
    private Context mContext;

    /**
     * These views belong to the progress dialog and are reassigned on each openProgressDialog
     * call, so transfer progress always goes to the most recently built dialog.
     */
    TextView tvUpload, tvValue;
    String downloading_file_name, download_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_content);
        mContext = this;

        // Split the deep link's query part; the result is not used further
        try{
            String local;
            // The catch absorbs a null intent data (NullPointerException) and a link without
            // "review?", where split returns one element and outer[1] throws.
            Uri uri = getIntent().getData();
            // split takes a regular expression, so the '?' is escaped; for example "a/review?id=5"
            // splits into "a/" and "id=5".
            String[] outer = uri.toString().split("review\\?");
            if(uri.toString().contains("&state="))
                outer[1].split("&state=");
            else
                local = outer[1];
        } catch (Exception e) {e.printStackTrace();}

        showDialogToDownload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showDialogToDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("File will be downloaded internally, you can view it offline form application. Are you sure?");
        // Confirming starts the permission check, while Cancel only closes the dialog and leaves
        // this activity showing.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkForReadPermission();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so their accent colour is applied in
        // the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonPositive.setTextColor(getResources().getColor(R.color.colorAccent));
                buttonNegative.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });

        dialog.show();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE. When it is granted the progress dialog opens at once;
     * otherwise the user's answer arrives in onRequestPermissionsResult under request code 123.
     */
    public void checkForReadPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else
            openProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission is requested. A denial, or an
        // empty result from an interrupted request, does nothing.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openProgressDialog();
    }

    public void openProgressDialog(){
        final Dialog progressDialog = new Dialog(this, R.style.AppTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the back key is ignored and only btnClose dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.layout_upload_dialog);

        tvUpload = progressDialog.findViewById(R.id.tvUpload);
        tvUpload.setText("Downloading File...");
        btnClose = progressDialog.findViewById(R.id.btnClose);

        final LinearLayout llMain = progressDialog.findViewById(R.id.llMain);

        // Passing llMain with attachToRoot false gives the row llMain's layout params; the row is
        // then added explicitly on the next lines.
        View view = LayoutInflater.from(ActivityDownloadContent.this).inflate(R.layout.layout_text_view, llMain, false);
        AppCompatTextView tvFileName = view.findViewById(R.id.tvFileName);
        tvValue = view.findViewById(R.id.tvValue);
        llMain.addView(view);

        downloading_file_name = "internal_downloading_file_name";
        download_url = "https://media.example/Production/VID-20210524-WA0001.mp425.057971.020210528_205634.mp4";
        tvFileName.setText(downloading_file_name);
        Log.d("download_url", download_url);


        apiService = retroClient.getApiService(this);
        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so the toasts and later view updates can run directly.
        retrofit2.Call<SignUpResponse> call = apiService.getBucketAndPath(download_url);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SignUpResponse> call, Response<SignUpResponse> response) {
                try {
                    // body() is null for unsuccessful responses; the resulting
                    // NullPointerException, like any exception thrown by downloadFromS3, is caught
                    // below and shown as a toast.
                    SignUpResponse user = response.body();
                    Map<String, String> map = user.getResult();
                    downloadFromS3(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SignUpResponse> call, Throwable t) {
                Toast.makeText(mContext, t.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Dismisses only the dialog; the Retrofit call and any transfer are not touched here.
        btnClose.setOnClickListener(v -> progressDialog.dismiss());
        progressDialog.show();
    }


    /**
     * Reads the keys bucket, key, secret, region, max_error_retry, connection_timeout and
     * socket_timeout from the map. The three numeric values must be present and parse as int,
     * otherwise a NullPointerException or NumberFormatException propagates to the caller's catch.
     */
    public void downloadFromS3(Map<String, String> map) {

        AWSMobileClient.getInstance().initialize(this).execute();

        String bucket = map.get("bucket");

        // Undo URL encoding of the object key
        String key = "Production/Library_Feature.mp425.0227400.020220518_175543.mp4";
        // The order matters: pluses become spaces first, then encoded pluses become real ones. For
        // example "a+b%2Bc" turns into "a b%2Bc" and then "a b+c"; doing the steps in reverse
        // would turn the decoded plus into a space.
        key = key.replace("+", " ");
        key = key.replace("%2B", "+");
        String accessKey = map.get("key");
        String accessSecretKey = map.get("secret");
        String region = map.get("region");
        int max_error_retry = Integer.parseInt(Objects.requireNonNull(map.get("max_error_retry")));
        int connection_timeout = Integer.parseInt(Objects.requireNonNull(map.get("connection_timeout")));
        int socket_timeout = Integer.parseInt(Objects.requireNonNull(map.get("socket_timeout")));

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(max_error_retry);
        clientConfiguration.setConnectionTimeout(connection_timeout);
        clientConfiguration.setSocketTimeout(socket_timeout);

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, accessSecretKey);

        AmazonS3Client mAmazonS3Client = new AmazonS3Client(awsCredentials,  clientConfiguration);
        // Regions.fromName throws IllegalArgumentException for a region name it does not know.
        mAmazonS3Client.setRegion(Region.getRegion(Regions.fromName(region)));

        TransferUtilityOptions transferUtilityOptions = new TransferUtilityOptions();
        // Runs a single transfer thread, and the transfer service checks its state every 30
        // seconds (30 × 1000 ms).
        transferUtilityOptions.setTransferThreadPoolSize(1);
        transferUtilityOptions.setTransferServiceCheckTimeInterval(30 * 1000L);

        final TransferUtility mTransferUtility = TransferUtility
                .builder()
                .context(getApplicationContext())
                .s3Client(mAmazonS3Client)
                .transferUtilityOptions(transferUtilityOptions)
                .defaultBucket(bucket)
                .build();

        // mkdirs creates the StudyBin folder on first use; the download is written there as
        // 12345.mp4.
        File file = new File( mContext.getFilesDir() +"/StudyBin/");
        if (!file.exists()) file.mkdirs();

        TransferObserver mTransferObserver = mTransferUtility.download(key, new File(file, "12345.mp4"));
        Toast.makeText(mContext, "Got it", Toast.LENGTH_SHORT).show();
        mTransferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only completion is announced; failures are reported through onError instead.
                if (TransferState.COMPLETED == state) {
                    Toast.makeText(mContext,"Download Complete", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Casting to float avoids integer division, which would give 0 until the end; for
                // example 512 of 2048 gives 0.25 × 100 = 25. When total is 0 and current is 0, the
                // division gives NaN and the int cast yields 0.
                int percentage = (int) (((float)current/total) * 100);
                tvValue.setText(percentage + "%");
                Toast.makeText(mContext,String.valueOf(percentage), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int id, Exception ex) {
                Toast.makeText(mContext, ex.toString(), Toast.LENGTH_LONG).show();
                Log.d("download_url", ex.toString());
            }
        });
    }
}
