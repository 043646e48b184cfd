/*
 * Shows an image file whose path arrives in the "SSLink" intent extra and lets the user share it.
 * onCreate stores that file in screenshotFile and loads it into the ImageView. A tap on editSS
 * runs shareScreenshot, which checks permissions, copies the file into the media store and opens a
 * share chooser through shareLauncher. The progress bar is visible from the start of a share until
 * the chooser returns or the copy fails.
 */
package com.dallalix.fakechat;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;

public class ScreenShot extends AppCompatActivity {

    public File screenshotFile;
    public ProgressBar progressBar;

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started; the callback ignores the result code, so the spinner hides whether
     * the user shared or cancelled.
     */
    public ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    hideProgress(result);
                }

                public void hideProgress(ActivityResult result) {
                    progressBar.setVisibility(View.GONE);
                }
            });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_short);

        ImageView screenShotIVIew = findViewById(R.id.screenshotIV);
        ImageView editSS = findViewById(R.id.editSS);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        if(getIntent().getExtras()!=null){

            String s = getIntent().getStringExtra("SSLink");

            // This is the file that shareScreenshot later hands to the media store.
            screenshotFile= new File(s);

            Glide.with(this).load(screenshotFile).into(screenShotIVIew);

        }

        editSS.setOnClickListener(view -> shareScreenshot(view));


    }

    private void shareScreenshot(View view) {

        if(checkStoragePermission()){
            // Shown until the chooser returns to shareLauncher or the image cannot be saved.
            progressBar.setVisibility(View.VISIBLE);
            String filePath = screenshotFile.getPath();
            ContentResolver resolver = getContentResolver();
            String link = null;

            File dir;
            // Creates DCIM/Camera under external storage if it is missing.
            File ext = Environment.getExternalStorageDirectory();
            if (ext != null) {
                dir = new File(
                        ext,
                        "DCIM/Camera"
                );
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            try {
                // insertImage copies the file into the media store and returns its content URI as
                // a string, or null when the insert fails; it throws FileNotFoundException when
                // the path cannot be opened.
                link = MediaStore.Images.Media.insertImage(resolver,filePath,null,null);
                if(link!=null){
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(link));
                    // Lets the app chosen in the chooser read the media store URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareLauncher.launch(Intent.createChooser(shareIntent, "Share"));

                } else progressBar.setVisibility(View.GONE);
            } catch (FileNotFoundException e) {
                // Shows the exception text and hides the spinner shown above.
                Toast.makeText(this, ""+e, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Returns true only when sharing may go ahead; otherwise it requests a permission with request
     * code 7 and returns false, so the current tap does nothing and a later tap checks again.
     */
    public final Boolean checkStoragePermission() {
        // runtime permissions are only needed from android 6.0 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String permissions3[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (checkSelfPermission(permissions3[0]) != PackageManager.PERMISSION_GRANTED) {
                // From Android 10 on, a missing WRITE_EXTERNAL_STORAGE is not requested;
                // ACCESS_MEDIA_LOCATION decides instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    String permissions4[] = {Manifest.permission.ACCESS_MEDIA_LOCATION};
                    if(checkSelfPermission(permissions4[0]) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(this, permissions4, 7);
                    else
                        return true;
                }
                else {
                    ActivityCompat.requestPermissions(this, permissions3, 7);
                }
                // For example, on API 30 with neither permission granted, ACCESS_MEDIA_LOCATION is
                // requested and we fall through to false.
                return false;
            }
            else
                return true;
        } else
            return true;
    }
}
