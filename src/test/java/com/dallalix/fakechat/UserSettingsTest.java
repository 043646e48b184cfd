/*
 * Tests the per-chat settings screen. Before each test the default tables are created and two bots
 * are added through ChatBotsTest.addBot: Helper gets id 1 and Counter gets id 2, as the tests
 * confirm. ChatBotsTest.answer is given the bot button, result code 5 and the data to deliver, and
 * the screen then shows that bot. Save returns result code 5 with the name, status, colour, emoji,
 * bot id and auto-chat setting. The trainer opened from the bot name follows the chosen bot: the
 * one added with 0 opens AiSqChatBotTranning, and the one added with 1 opens AiChatBotTranning.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.fakecall.AppIds;
import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createBots() {
        new ChatDatabaseHelper(context).createDefaultTables();
        ChatBotsTest.addBot(context, "Helper", 1);
        ChatBotsTest.addBot(context, "Counter", 0);
    }

    /** Starts the screen with the extras FakeChatNew sends. */
    private UserSettings start() {
        Intent intent = new Intent(context, UserSettings.class)
                .putExtra("EnterName", "Anna").putExtra("BotTable", "noId").putExtra("autoChat", "off");
        return Robolectric.buildActivity(UserSettings.class, intent).setup().get();
    }

    @Test
    public void handsTheChosenBotAndSettingsBack() {
        UserSettings settings = start();
        // With BotTable "noId" the bot section starts hidden.
        assertEquals(View.GONE, settings.findViewById(AppIds.bot_layout).getVisibility());
        // The simple bot 2 is chosen in ChatBotSelection, which returns 5 with its id.
        ChatBotsTest.answer(settings, settings.findViewById(AppIds.exist_bot_btn), 5,
                new Intent().putExtra("BotID", "2"));
        // Choosing a bot shows the section with that bot's name.
        assertEquals(View.VISIBLE, settings.findViewById(AppIds.bot_layout).getVisibility());
        assertEquals("Counter", ((TextView) settings.findViewById(AppIds.bot_name_txt)).getText().toString());

        // The switch turns autoChat from the "off" it was started with to "on". The radio gives
        // "Active 1 hour ago".
        settings.findViewById(AppIds.auto_chat_switch).performClick();
        settings.findViewById(AppIds.active_ago_radio).performClick();
        // The colour and emoji views are resolved by resource name at run time.
        settings.findViewById(settings.getResources().getIdentifier("c3", "id", context.getPackageName())).performClick();
        settings.findViewById(settings.getResources().getIdentifier("e2", "id", context.getPackageName())).performClick();
        FakeChatGroupNewTest.clickText(settings.getWindow().getDecorView(), "Save");

        assertEquals(5, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals("Active 1 hour ago", result.getStringExtra("Activeago"));
        assertEquals("Anna", result.getStringExtra("GetName"));
        assertEquals("c3", result.getStringExtra("selectedClr"));
        assertEquals("e2", result.getStringExtra("chatEmoji"));
        // The bot id comes back as the string given in BotID.
        assertEquals("2", result.getStringExtra("BotTable"));
        assertEquals("on", result.getStringExtra("autoChat"));
    }

    @Test
    public void opensTheTrainerOfTheChatsBot() {
        UserSettings settings = start();
        ChatBotsTest.answer(settings, settings.findViewById(AppIds.exist_bot_btn), 5,
                new Intent().putExtra("BotID", "2"));
        settings.findViewById(AppIds.bot_name_txt).performClick();
        Intent simple = shadowOf(settings).getNextStartedActivity();
        assertEquals(AiSqChatBotTranning.class.getName(), simple.getComponent().getClassName());
        // The simple trainer gets the id as an int extra.
        assertEquals(2, simple.getIntExtra("BotID", 0));

        // Choosing a second bot replaces the first, so the same click now opens the other trainer.
        ChatBotsTest.answer(settings, settings.findViewById(AppIds.exist_bot_btn), 5,
                new Intent().putExtra("BotID", "1"));
        settings.findViewById(AppIds.bot_name_txt).performClick();
        Intent advanced = shadowOf(settings).getNextStartedActivity();
        assertEquals(AiChatBotTranning.class.getName(), advanced.getComponent().getClassName());
        // The advanced trainer gets the bot's name rather than its id.
        assertEquals("Helper", advanced.getStringExtra("BotName"));
    }

    @Test
    public void emptyNameIsNotSaved() {
        UserSettings settings = start();
        ((TextView) settings.findViewById(AppIds.name_edit)).setText("");
        FakeChatGroupNewTest.clickText(settings.getWindow().getDecorView(), "Save");
        // An empty name keeps the screen open.
        assertFalse(settings.isFinishing());
    }
}
