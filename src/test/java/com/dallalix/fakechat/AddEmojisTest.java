/*
 * Checks the AddEmojis grid under Robolectric: it holds 276 stickers, and a tap on the second
 * returns its name, z2. With no extras the result is code 8 with EmojiUrl. With EnterName and iD
 * extras the screen answers code 11 with Uname, and passes back the same iD.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddEmojisTest {

    private static AddEmojis pickSecond(Intent intent) {
        AddEmojis a = Robolectric.buildActivity(AddEmojis.class, intent).setup().get();
        RecyclerView grid = a.findViewById(R.id.RecyclerViewID);
        // Measuring and laying out the grid, then idling the looper, creates the child views, so
        // getChildAt(1) exists.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(276, grid.getAdapter().getItemCount());
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        return a;
    }

    @Test
    public void returnsStickerName() {
        AddEmojis a = pickSecond(new Intent());
        assertEquals(8, shadowOf(a).getResultCode());
        assertEquals("z2", shadowOf(a).getResultIntent().getStringExtra("EmojiUrl"));
        // The returned name must match a real drawable resource.
        assertNotEquals(0, a.getResources().getIdentifier("z2", "drawable", a.getPackageName()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void editModeReturnsNameWithId() {
        // The EnterName value z9 does not change the answer: the tapped sticker's name is
        // returned.
        AddEmojis a = pickSecond(new Intent().putExtra("EnterName", "z9").putExtra("iD", 7));
        assertEquals(11, shadowOf(a).getResultCode());
        assertEquals("z2", shadowOf(a).getResultIntent().getStringExtra("Uname"));
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra("iD", 0));
    }
}
