/*
 * Binds each name from an offline folder to a row with a title from shared preferences, a video
 * thumbnail and a click action. For the "Course" feature at top level, each name is a course
 * folder, and a click opens another ActivityOfflineContent scoped to that course. Otherwise each
 * name is a video file, and a click starts ActivityExoPlayerLatest on its absolute path. File
 * paths are rebuilt here in the same layout ActivityOfflineContent uses to list them.
 */
package com.gardanex.ingenium.yourcoaching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class AdapterOfflineContent extends RecyclerView.Adapter<AdapterOfflineContent.IndexViewHolder> {
    Context context;
    ArrayList<String> content_array;
    String feature_name, individual_course, course_id;
    private final LayoutInflater inflater;

    public AdapterOfflineContent(Context context, ArrayList<String> content_array,
                                 String feature_name, String individual_course, String course_id) {

        this.context = context;
        this.content_array = content_array;
        this.feature_name = feature_name;
        this.individual_course = individual_course;
        this.course_id = course_id;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_offline_content, parent, false);
        return new IndexViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        String file_name = content_array.get(position);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String file_title = "FILE NOT FOUND";
        // Title keys differ by case: a single course uses "Course/<course_id>/<name>", the
        // top-level course list uses the bare folder name, and any other feature uses
        // "<feature>/<name>", e.g. "Notes/a.mp4".
        if (feature_name.equalsIgnoreCase("Course")){
            if (individual_course.equalsIgnoreCase("true")) {
                file_title = sharedPreferences.getString(feature_name+"/"+course_id+"/"+file_name, "FILE NOT FOUND");
            }
            else {
                file_title = sharedPreferences.getString(file_name, "FILE NOT FOUND");
            }
        }
        else {
            file_title = sharedPreferences.getString(feature_name+"/"+file_name, "FILE NOT FOUND");
        }
        holder.tv_file_name.setText(file_title);

        String client_user_id = sharedPreferences.getString("client_user_id", "null");
        // Videos of a single course live in the course's own folder
        File f = feature_name.equalsIgnoreCase("Course") && individual_course.equalsIgnoreCase("true")
                ? new File(context.getFilesDir() + "/" + client_user_id + "/" + feature_name + "/" + course_id + "/" + file_name)
                : new File(context.getFilesDir() + "/" + client_user_id + "/" + feature_name + "/" + file_name);
        // Decodes a frame on every bind; for a folder or unreadable video the result is null, so
        // the row's image is cleared.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MINI_KIND);

        holder.iv_file.setImageBitmap(bmp);


        holder.object_layout.setOnClickListener(v -> {
            if (feature_name.equalsIgnoreCase("Course")) {
                if (individual_course.equalsIgnoreCase("true")) {
                    File videoFile = new File(context.getFilesDir() + "/" + client_user_id + "/" + feature_name + "/" + course_id + "/" + file_name);
                    playVideo(videoFile);
                }
                else {
                    Intent i = new Intent(context, ActivityOfflineContent.class);
                    i.putExtra("feature_name", feature_name);
                    i.putExtra("individual_course", "true");
                    i.putExtra("course_id", file_name);
                    // The adapter is given the application context, so starting an activity from
                    // it needs a new-task flag.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
            else {
                File videoFile = new File(context.getFilesDir() + "/" + client_user_id + "/" + feature_name + "/" + file_name);
                playVideo(videoFile);
            }
        });
    }

    /**
     * Checks that the file exists before launching, then passes "studybin" as the player's from
     * value.
     */
    public void playVideo(File file) {
        if (file.exists()) {
            Toast.makeText(context, "Playing offline", Toast.LENGTH_SHORT).show();
            Intent intent = ActivityExoPlayerLatest.getStartIntent(context, file.getAbsolutePath(), "studybin");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            Toast.makeText(context, "File does not exist.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return content_array.size();
    }

    // Holds the views of one row
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_file_name;
        ImageView iv_file;
        LinearLayout object_layout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            iv_file = itemView.findViewById(R.id.iv_file);
            object_layout = itemView.findViewById(R.id.object_layout);
        }
    }

    /**
     * Uses the position as the id, so ids follow list order rather than file identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct view type per position keeps RecyclerView from reusing a row's holder at another
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
