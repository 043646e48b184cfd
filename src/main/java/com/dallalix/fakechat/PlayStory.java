/*
 * Full-screen story player that reads a chat's stories from SQLite and plays them one at a time.
 * Each story gets a progress bar in a shared row. An image story runs for 7000 ms, while a video
 * story runs for the length of its video. progHandler carries both the per-tick bar fill and the
 * timer that advances to the next story. handler carries only the delayed hold-to-pause. A tap on
 * the right or left half moves forward or back. Stepping past either end, or a horizontal fling,
 * switches to the neighbouring active non-group chat by TableID, reloading mData and rebuilding
 * the bars before playing from index 0.
 */
package com.dallalix.fakechat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatKind;
import app.fakecall.ImageStory;
import app.fakecall.VideoStory;

public class PlayStory extends AppCompatActivity {
    public ImageView storyImage, closeButton, UserImage, rightImage;
    public TextView UserName, timeText;
    public VideoView mVideoView;
    public LinearLayout progressLine;
    public ConstraintLayout storyView;
    public Handler progHandler;
    public Handler handler;
    public GestureDetector gestureDetector;
    /**
     * Holds ImageStory and VideoStory items in the order the query returned them; indexes line up
     * with progressBars.
     */
    public final List mData = new ArrayList();
    public String UserPic;
    public String name;
    /**
     * MAX is the current story's length in ms: 7000 for images, replaced by the video duration
     * once a video is prepared.
     */
    public int MAX = 7000, currentStoryIndex = 0, tableID;
    /**
     * One bar per entry of mData, rebuilt by createProgressBars whenever a chat is loaded.
     */
    public ProgressBar[] progressBars = null;
    /**
     * Video position saved on pause so resume continues from the same point.
     */
    public int seekTo = 0;
    /**
     * Set by the hold runnable; ACTION_UP reads it to tell a hold from a tap.
     */
    public boolean paused = false;
    /**
     * Set only in createProgressBars, so it must run after loadStories before any story is played.
     */
    public int totalStories;

    /**
     * Used when the timer ends a story that is not the last, so a finished bar goes back to empty
     * rather than staying full.
     */
    public final void resetProgressBar(ProgressBar progressBar) {

        progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), AppDrawables.storyProgress, null));
        // WRAP_CONTENT, height 4 and weight 1 restore the inactive look set up in
        // createProgressBar.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 4, 1f));
        progressBar.setProgress(0);
    }

    /**
     * Weight 1 with zero-based width lets all bars share the row equally, the 8 px right padding
     * leaves a gap, and the 0–100 range makes progress a percentage.
     */
    public final ProgressBar createProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), AppDrawables.storyProgress, null));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                4,
                1f
        );

        progressBar.setLayoutParams(params);
        progressBar.setPadding(0, 0, 8, 0);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        return progressBar;
    }

    /**
     * Cancels the pending fill ticks and advance timer together, since both live on progHandler,
     * then empties the current bar. On the last story it switches to the next chat instead.
     */
    public final void MoveNext() {
        if (currentStoryIndex + 1 < totalStories) {
            progHandler.removeCallbacksAndMessages(null);
            progressBars[currentStoryIndex].setProgressDrawable(ResourcesCompat.getDrawable(getResources(), AppDrawables.storyProgress, null));
            progressBars[currentStoryIndex].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 4, 1f));
            progressBars[currentStoryIndex].setProgress(0);
            currentStoryIndex++;

            if (currentStoryIndex < totalStories) {
                PlayCurrentStory();
            }
        } else {

            openNextChat();
        }
    }

    public final void fadeIn(View view) {
        // Made visible first so the fade from alpha 0 can be seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.start();
    }

    public final void fadeOut(View view) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.start();
        // Visibility becomes GONE only after the fade finishes, so the view does not vanish
        // abruptly.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });

    }

    public final void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            // Position is saved so resumeVideo can seek back to it.
            seekTo = mVideoView.getCurrentPosition();
        }
    }

    public final void resumeVideo() {
        if (!mVideoView.isPlaying()) {
            mVideoView.seekTo(seekTo);
            mVideoView.start();
        }
    }

    /**
     * Highlights the current bar, starts its fill, and schedules the move on for the time still
     * left on this story.
     */
    public final void prepareStoryAnimation() {

        showProgressBars(progressBars[currentStoryIndex]);
        animateProgressBar(progressBars[currentStoryIndex]);
        progHandler.postDelayed(new Runnable() {
            public void run() {
                if ((currentStoryIndex + 1) < totalStories) {
                    // Resets the finished bar unless it is the last one; after the last story the
                    // next chat is opened.
                    resetProgressBar(progressBars[currentStoryIndex]);

                }

                currentStoryIndex++;

                if (currentStoryIndex < totalStories) {
                    PlayCurrentStory();
                } else {

                    openNextChat();

                }
            }
        }, (MAX - progressBars[currentStoryIndex].getProgress() * MAX / 100));
    }

    public int getStoryType(int position) {

        // In PlayCurrentStory, kind 5 is handled as an ImageStory and kind 6 as a VideoStory.
        return ((ChatKind) mData.get(position)).getKind();
    }

    // Runs when the touch is held: pauses the current story
    public final Runnable runnable = new Runnable() {
        public void run() {
            paused = true;
            if (currentStoryIndex < totalStories) {
                // Stopping progHandler halts both the bar fill and the advance timer; the bar
                // keeps its progress, which later sets the remaining time.
                progHandler.removeCallbacksAndMessages(null);
                fadeOut(storyView);
                // Only a kind 6 story has a video to pause; images simply stop their timer.
                if (getStoryType(currentStoryIndex) == 6) {
                    if (mVideoView.canPause()) {
                        pauseVideo();
                    }
                }
            }
        }
    };

    public final void pickRandomTime() {
        final String[] messageTimes = {"1m", "2m", "3m", "4m", "5m", "10m", "15m", "20m", "30m", "1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h", "9h", "10h", "11h", "12h", "13h", "14h", "15h", "16h", "17h", "18h", "19h", "20h", "21h", "22h", "23h"};
        Random random = new Random();
        // nextInt(32) returns 0 to 31, one index for each of the 32 labels.
        int time = random.nextInt(32);
        timeText.setText(messageTimes[time]);
    }

    public final boolean handleTouchEvent(MotionEvent event) {
        final float touchX = event.getX();
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final double halfScreenWidth = screenWidth * 0.5;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                paused = false;
                // If the finger is still down after 500 ms the runnable pauses the story; paused
                // is reset on every press.
                handler.postDelayed(runnable, 500);
                break;
            case MotionEvent.ACTION_UP:

                // An early release cancels the pending pause, so the touch counts as a tap.
                handler.removeCallbacks(runnable);
                if (paused) {
                    if (currentStoryIndex < totalStories) {
                        fadeIn(storyView);
                        if (getStoryType(currentStoryIndex) == 6) {
                            resumeVideo();
                        }
                        // Restarts the fill and timer from the kept progress, so only the
                        // remaining time is waited.
                        prepareStoryAnimation();

                    }
                } else {
                    // Example: on a screen 1080 px wide the midpoint is 540, so a tap at x = 600
                    // moves next and x = 540 moves back.
                    if (touchX > halfScreenWidth) {

                        MoveNext();
                    } else if (touchX <= halfScreenWidth) {

                        MovePrevious();
                    }
                }
                break;
        }
        // Every event is reported as consumed.
        return true;
    }

    /**
     * Looks up the neighbouring chat; if none matches, nothing changes and the current chat's
     * state stays as it is.
     */
    public final void openNextChat() {

        SQLiteDatabase mydatabase = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        // Picks the chat with the next higher TableID among active non-group chats.
        Cursor resultSet = mydatabase.rawQuery("Select MsgName,TableID,MsgPic from ChatTables Where (TableID>? and isGroup=? and Status=?) order by TableID limit 1", new String[]{String.valueOf(tableID), "0", "yes"});

        resultSet.moveToFirst();

        if (resultSet.getCount() > 0) {

            name = resultSet.getString(0);
            tableID = resultSet.getInt(1);
            UserPic = resultSet.getString(2);
            loadStories();
            // Old bars are removed first because createProgressBars appends to progressLine.
            clearProgressBars();
            createProgressBars();
            currentStoryIndex = 0;
            PlayCurrentStory();

        }


        resultSet.close();
        mydatabase.close();

    }

    /**
     * Going back from the first story, or from any index outside the list, switches to the
     * previous chat.
     */
    public final void MovePrevious() {
        if (currentStoryIndex < totalStories && 0 < currentStoryIndex) {
            progHandler.removeCallbacksAndMessages(null);
            progressBars[currentStoryIndex].setProgressDrawable(ResourcesCompat.getDrawable(getResources(), AppDrawables.storyProgress, null));
            progressBars[currentStoryIndex].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 4, 1f));
            progressBars[currentStoryIndex].setProgress(0);
            currentStoryIndex--;
            // The previous story's bar is emptied too, so that story replays from its start.
            progressBars[currentStoryIndex].setProgress(0);
            if (currentStoryIndex < totalStories) {
                PlayCurrentStory();
            }
        } else {
            openPreviousChat();
        }
    }

    public final void openPreviousChat() {

        SQLiteDatabase mydatabase = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        // Mirror of openNextChat: picks the active non-group chat with the highest TableID below
        // the current one.
        Cursor resultSet = mydatabase.rawQuery("Select MsgName,TableID,MsgPic from ChatTables Where (TableID<? and isGroup=? and Status=?) order by TableID DESC limit 1", new String[]{String.valueOf(tableID), "0", "yes"});

        resultSet.moveToFirst();

        if (resultSet.getCount() > 0) {

            name = resultSet.getString(0);
            tableID = resultSet.getInt(1);
            UserPic = resultSet.getString(2);
            loadStories();
            clearProgressBars();
            createProgressBars();
            currentStoryIndex = 0;
            PlayCurrentStory();

        }


        resultSet.close();
        mydatabase.close();
    }

    /**
     * Without extras nothing is loaded, so mData stays empty, no bars are created and nothing
     * plays.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent.getExtras() != null) {

            // TableId falls back to 1 when the extra is absent.
            tableID = intent.getIntExtra("TableId", 1);
            name = intent.getStringExtra("UserName");
            UserPic = intent.getStringExtra("UserPicture");
            loadStories();

        }
    }

    private void loadStories() {

        // Cleared first so switching chats does not mix in the previous chat's stories.
        mData.clear();
        Glide.with(this).load(UserPic).apply(RequestOptions.circleCropTransform()).into(UserImage);
        UserName.setText(name);
        SQLiteDatabase mydatabase = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        final Cursor resultSet;
        // TableID -1 together with the name "Your story" selects the MyStory table; any other chat
        // uses a table named Story followed by its ID.
        if (tableID == -1 && name.equals("Your story")) {
            // Creating the table when it is missing lets a chat with no stories return an empty
            // cursor rather than an error.
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS MyStory(StoryType String,StoryUrl String);");
            // Rows are read in descending rowid order, so later-inserted stories come first.
            resultSet = mydatabase.rawQuery("Select * from MyStory order by rowid DESC", null);
        } else {
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Story" + tableID + "(StoryType String,StoryUrl String);");
            resultSet = mydatabase.rawQuery("Select * from Story" + tableID + " order by rowid DESC", null);
        }
        resultSet.moveToFirst();

        while (!resultSet.isAfterLast()) {
            // StoryType "1" becomes an ImageStory and "2" a VideoStory; rows with any other type
            // are skipped.
            if (resultSet.getString(0).equals("1")) {
                ImageStory data = new ImageStory(resultSet.getString(1));
                mData.add(data);
            } else if (resultSet.getString(0).equals("2")) {
                VideoStory data = new VideoStory(resultSet.getString(1));
                mData.add(data);
            }
            resultSet.moveToNext();
        }
        resultSet.close();
        mydatabase.close();

    }

    public final void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStory.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before readIntentExtras, which writes the header image and name into
        // them.
        setContentView(AppLayouts.playStory);
        storyImage = findViewById(AppIds.storyImage);
        closeButton = findViewById(AppIds.closeButton);
        rightImage = findViewById(AppIds.rightImage);
        UserImage = findViewById(AppIds.userImage);
        UserName = findViewById(AppIds.userName);
        timeText = findViewById(AppIds.timeText);
        mVideoView = findViewById(AppIds.videoView);
        progressLine = findViewById(AppIds.progressLine);
        storyView = findViewById(AppIds.storyView);
        CustomClickView emptyView = findViewById(AppIds.touchView);
        // Both handlers run on the main thread, so their callbacks can touch the views directly.
        progHandler = new Handler(Looper.getMainLooper());
        handler = new Handler();
        setupCloseButton();

        gestureDetector = new GestureDetector(this, new SwipeListener());


        // Stories must be loaded before createProgressBars, which sizes the bars from mData.
        readIntentExtras();

        createProgressBars();
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();

                // A fling is checked first; only events the detector does not consume reach the
                // tap and hold logic.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else if (handleTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A video's timer starts only once it is prepared; its duration becomes MAX, so
                // each of the 100 fill ticks lasts duration/100 ms.
                MAX = mp.getDuration();
                prepareStoryAnimation();
                mVideoView.start();

            }
        });

        PlayCurrentStory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending fill ticks and the advance timer so none run after the activity is gone.
        progHandler.removeCallbacksAndMessages(null);
    }


    public final void clearProgressBars() {
        progressLine.removeAllViews();
    }

    /**
     * Marks the playing story with the active drawable and a 6 px height; resetProgressBar reverts
     * this.
     */
    public final void showProgressBars(ProgressBar progressBar) {

        progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), AppDrawables.storyProgressActive, null));
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 6, 1f));

    }

    public final void PlayCurrentStory() {
        // Does nothing when the index is past the end or the list is empty.
        if (currentStoryIndex < totalStories) {

            // Clears timers from the story being left so two stories never advance at once.
            progHandler.removeCallbacksAndMessages(null);
            pickRandomTime();
            if (getStoryType(currentStoryIndex) == 5) {
                mVideoView.setVisibility(View.GONE);
                storyImage.setVisibility(View.VISIBLE);
                // Images use the fixed 7000 ms, undoing any duration left by an earlier video.
                MAX = 7000;
                ImageStory temp1 = (ImageStory) mData.get(currentStoryIndex);
                storyImage.setImageURI(Uri.parse(temp1.url));
                prepareStoryAnimation();
            } else if (getStoryType(currentStoryIndex) == 6) {
                mVideoView.setVisibility(View.VISIBLE);
                storyImage.setVisibility(View.GONE);
                VideoStory temp1 = (VideoStory) mData.get(currentStoryIndex);
                // For video, the timer is not started here but in the prepared listener.
                mVideoView.setVideoURI(Uri.parse(temp1.url));

            }
        }
    }

    public final void createProgressBars() {
        // totalStories always matches mData after this runs, keeping the index checks consistent
        // with the bar array.
        totalStories = mData.size();
        progressBars = new ProgressBar[totalStories];
        for (int i = 0; i < totalStories; i++) {
            progressBars[i] = createProgressBar();
            progressLine.addView(progressBars[i]);
        }
    }


    /**
     * Treats a mostly horizontal fling of more than 100 px at more than 100 px/s as a chat switch:
     * right opens the previous chat, left the next.
     */
    public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        private final int SWIPE_MIN_DISTANCE = 100;
        private final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();
            if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Cancels the pending hold so the fling is not also treated as a pause.
                handler.removeCallbacks(runnable);
                if (deltaX > 0) {
                    // onSwipeRight
                    openPreviousChat();
                } else {
                    // onSwipeLeft
                    openNextChat();
                }
                return true;
            }
            return false;
        }
    }


    /**
     * Fills one percent per tick until 100. Example: MAX 7000 gives 70 ms per tick and about 7000
     * ms in all. Starting from progress p, it takes 100 - p ticks, matching the remaining delay in
     * prepareStoryAnimation.
     */
    public final void animateProgressBar(final ProgressBar progressBar) {
        progHandler.post(new Runnable() {
            public void run() {
                progressBar.setProgress(progressBar.getProgress() + 1);

                if (progressBar.getProgress() < 100) {
                    progHandler.postDelayed(this, MAX / 100);
                }

            }
        });

    }
}
