/*
 * Shows a fixed help page about simple and advanced chat bots and how to enable them from chat
 * settings. The text is written as one HTML string and rendered into a single TextView.
 */
package com.dallalix.fakechat;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class ChatBotInfo extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_chat_bot_info);


        TextView infoMessage = findViewById(AppIds.infoMessage);

        String messageFormat = "<h1> Let's Get Started </h1>"
                + "<b>1)</b> There are two types of <b>ChatBots</b>: simple ChatBot and advanced ChatBot. <br>"
                + "<b>2)</b> Simple ChatBot can respond with predefined sequence-based messages. <br>"
                + "<b>3)</b> On the other hand, the Advanced ChatBot can respond based on the messages you teach it. "
                + "For example, if you teach the ChatBot that whenever you send 'hi,' it should reply with 'hello,' it will do just that."
                + "<br>"
                + "<b>4)</b> To begin, first create and train your ChatBot. Navigate to your user chat page, then proceed to the chat settings. "
                + "Here, you can select your ChatBot, enable the auto ChatBot feature, and save the settings. That's it! Now, whenever you send a message, "
                + "the ChatBot will respond according to your teachings.";

        // Html.fromHtml turns the h1, b and br tags into styled text. Line breaks therefore come
        // only from the br tags.
        infoMessage.setText(Html.fromHtml(messageFormat));
    }

}
