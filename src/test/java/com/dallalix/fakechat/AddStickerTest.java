/*
 * Checks that AddSticker lists 276 stickers, each resolving to a drawable id, and that tapping the
 * third one returns z3 as EmojiUrl with result code 8 and closes the screen.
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
import org.robolectric.RuntimeEnvironment;

import app.fakecall.AppIds;

@RunWith(RobolectricTestRunner.class)
public class AddStickerTest {

    @Test
    public void tappedStickerIsReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSticker.class);
        AddSticker activity = Robolectric.buildActivity(AddSticker.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(AppIds.recycler_view);
        assertEquals(276, grid.getAdapter().getItemCount());
        // Every sticker name z1..z276 resolves to a drawable.
        for (Object id : activity.stickers) assertNotEquals(0, (int) (Integer) id);
        // Layout creates the view holders that findViewHolderForAdapterPosition needs.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);

        // Adapter position 2 is the third sticker, z3.
        AddSticker.StickerAdapter.StickerViewHolder holder =
                (AddSticker.StickerAdapter.StickerViewHolder) grid.findViewHolderForAdapterPosition(2);
        // The image arrives asynchronously, so the looper is idled in 20 ms steps, at most 250
        // times (about 5 s), until a drawable appears.
        for (int i = 0; i < 250 && holder.image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here if the image never loaded, rather than letting the tap act on an empty view.
        assertNotNull(holder.image.getDrawable());
        holder.image.performClick();

        assertEquals(8, shadowOf(activity).getResultCode());
        assertEquals("z3", shadowOf(activity).getResultIntent().getStringExtra("EmojiUrl"));
        assertTrue(activity.isFinishing());
    }
}
