/*
 * Drives the name screen: it starts with an "EnterName" extra, takes a colour and a status,
 * refuses an empty name with a toast, and on a valid save returns result code 5 with the name,
 * status text and chosen colour key, then finishes.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class NameSetTest {

    @Test
    public void returnsNameStatusAndColourKey() {
        Intent intent = new Intent().putExtra("EnterName", "Ann");
        // setup() runs create, start and resume, so the field already shows the extra before the
        // first assertion.
        NameSet a = Robolectric.buildActivity(NameSet.class, intent).setup().get();
        EditText name = a.findViewById(R.id.enterName);
        assertEquals("Ann", name.getText().toString());

        // Clicking c3 and then c5 leaves only c5 with a drawable, so a new pick clears the earlier
        // one.
        a.findViewById(R.id.c3).performClick();
        a.findViewById(R.id.c5).performClick();
        assertNull(((ImageView) a.findViewById(R.id.c3)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.c5)).getDrawable());
        a.findViewById(R.id.RbActiveAgo).performClick();
        assertEquals("Active 2 hours ago", ((EditText) a.findViewById(R.id.activeText)).getText().toString());

        name.setText("");
        // Save is found by its text through the FakeChatGroupNewTest helper, not by id.
        FakeChatGroupNewTest.clickText(a.getWindow().getDecorView(), "Save");
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("Bob");
        FakeChatGroupNewTest.clickText(a.getWindow().getDecorView(), "Save");
        assertEquals(5, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Bob", result.getStringExtra("GetName"));
        assertEquals("Active 2 hours ago", result.getStringExtra("Activeago"));
        assertEquals("c5", result.getStringExtra("selectedClr"));
        assertTrue(a.isFinishing());
    }
}
