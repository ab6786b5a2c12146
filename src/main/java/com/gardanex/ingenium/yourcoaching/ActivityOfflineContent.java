/*
 * Lists downloaded items for one feature, or for one course inside it, from the app's private
 * storage. The folder is filesDir/<client_user_id>/<feature_name>/, with the course_id added for a
 * single course. The title comes from preferences keyed by course_id, or is the feature name. Each
 * name in the folder feeds AdapterOfflineContent; when the folder is missing, a no-content message
 * is shown instead.
 */
package com.gardanex.ingenium.yourcoaching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ActivityOfflineContent extends AppCompatActivity {
    RecyclerView rv_offline_content;
    TextView tv_title, tv_no_content;
    SharedPreferences sharedPreferences;
    String course_id;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_content);
        rv_offline_content = findViewById(R.id.rv_offline_content);
        tv_title = findViewById(R.id.tv_title);
        tv_no_content = findViewById(R.id.tv_no_content);


        Intent i = getIntent();
        String feature_name = i.getStringExtra("feature_name");
        String individual_course = i.getStringExtra("individual_course");

        sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // With no saved user id, the default string "null" becomes a literal folder name in the
        // path.
        String client_user_id = sharedPreferences.getString("client_user_id", "null");
        File dir;

        // individual_course is dereferenced here, so the launch intent must include it.
        if (individual_course.equalsIgnoreCase("true")){
            course_id = i.getStringExtra("course_id");
            tv_title.setText(sharedPreferences.getString(course_id, "FILE NOT FOUND"));
            dir = new File(getFilesDir() + "/" + client_user_id + "/" + feature_name + "/" + course_id + "/");
        }
        else {
            dir =new File(getFilesDir() + "/" + client_user_id + "/" + feature_name + "/");
            tv_title.setText(feature_name);
        }

        ArrayList<String> contentItems = new ArrayList<>();
        // An existing but empty folder gives an empty list, and the no-content message stays
        // hidden.
        if (dir.exists()){
            for(String filename : dir.list()){
                Log.d("logfiles",filename);
                contentItems.add(filename);
            }
            // course_id is passed as null for a feature-level list, since it is only read in the
            // single-course branch.
            AdapterOfflineContent adapterOfflineContent = new AdapterOfflineContent(
                    getApplicationContext(), contentItems, feature_name, individual_course, course_id);
            rv_offline_content.setAdapter(adapterOfflineContent);
            rv_offline_content.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL,false));
        }
        else {
            tv_no_content.setVisibility(View.VISIBLE);
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v-> onBackPressed());
    }
}
