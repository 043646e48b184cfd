/*
 * Shows a rating dialog that starts at five stars and swaps a face image as the rating moves. On
 * submit, ratings above four store a preference flag and open the app's store page. Back presses
 * and outside touches are ignored, so the screen closes only through closeF or rateDone.
 */
package com.dallalix.fakechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

public class RateActivity extends androidx.appcompat.app.AppCompatActivity {

    RatingBar ratingBar;
    ImageView emojiImage;
    float rating = 1.0f;


    public void closeF(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        setFinishOnTouchOutside( false );


        ratingBar = findViewById(R.id.ratingBar);
        emojiImage = findViewById(R.id.rectImg);

        ratingBar.setRating(5.0f);
        // Kept in step with the bar so rateDone sees 5.0 if the user never moves it.
        rating = 5.0f;

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                rating = ratingBar.getRating();


                // Ratings below 4.5 show the crying face, so 4.0 gives it while 4.5 or 5.0 gives
                // the kiss face.
                emojiImage.setImageResource((rating<4.5)? R.drawable.cryingface:R.drawable.kissface);

            }
        });

    }

    public void rateDone(View view) {


        // Strictly above 4.0, so a 4.5 or 5.0 rating opens the store page and a 4.0 does not.
        if(rating > 4.0f){
            SharedPreferences sharedPref = getSharedPreferences("FakeChatPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Writes 6 under hShowCaseView in the FakeChatPref preferences. apply saves it
            // asynchronously before the page opens.
            editor.putInt("hShowCaseView",6);
            editor.apply();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dallalix.fakechat"));
            startActivity(intent);
        }

        finish();
    }
}
