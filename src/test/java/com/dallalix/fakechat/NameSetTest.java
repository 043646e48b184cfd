package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NameSetTest {

    private static void clickSave(NameSet a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void returnsNameStatusAndColourKey() {
        Intent intent = new Intent().putExtra("EnterName", "Ann");
        NameSet a = Robolectric.buildActivity(NameSet.class, intent).setup().get();
        EditText name = a.findViewById(R.id.enterName);
        assertEquals("Ann", name.getText().toString());

        a.findViewById(R.id.c3).performClick();
        a.findViewById(R.id.c5).performClick();
        assertNull(((ImageView) a.findViewById(R.id.c3)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.c5)).getDrawable());
        a.findViewById(R.id.RbActiveAgo).performClick();
        assertEquals("Active 2 hours ago", ((EditText) a.findViewById(R.id.activeText)).getText().toString());

        name.setText("");
        clickSave(a);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("Bob");
        clickSave(a);
        assertEquals(5, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Bob", result.getStringExtra("GetName"));
        assertEquals("Active 2 hours ago", result.getStringExtra("Activeago"));
        assertEquals("c5", result.getStringExtra("selectedClr"));
        assertTrue(a.isFinishing());
    }
}
