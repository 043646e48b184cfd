/*
 * Holds named int values in public static fields that are not final, so any code can reassign them
 * and later readers get the new value. The letter-named fields carry fixed literals, and the rest
 * copy an R.drawable field when the class is initialized. There are no methods, and no field is
 * computed from another.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

/**
 * Every member is static, so a value is read through the class name; being abstract, the class
 * cannot be instantiated directly.
 */
public abstract class AppDrawables {
    /**
     * From drawableUpperA to drawableUpperP the literals rise by exactly one, 2131165586 to
     * 2131165601. After that they skip, so drawableUpperQ is 2131165604 rather than 2131165602,
     * and a letter's value cannot be found by adding its position to drawableUpperA.
     */
    public static int drawableUpperA = 2131165586;
    public static int drawableUpperB = 2131165587;
    public static int drawableUpperC = 2131165588;
    public static int drawableUpperD = 2131165589;
    public static int drawableUpperE = 2131165590;
    public static int drawableUpperF = 2131165591;
    public static int drawableUpperG = 2131165592;
    public static int drawableUpperH = 2131165593;
    public static int drawableUpperI = 2131165594;
    public static int drawableUpperJ = 2131165595;
    public static int drawableUpperK = 2131165596;
    public static int drawableUpperL = 2131165597;
    public static int drawableUpperM = 2131165598;
    public static int drawableUpperN = 2131165599;
    public static int drawableUpperO = 2131165600;
    public static int drawableUpperP = 2131165601;
    public static int drawableUpperQ = 2131165604;
    public static int drawableUpperR = 2131165607;
    public static int drawableUpperS = 2131165608;
    public static int drawableUpperT = 2131165611;
    public static int drawableUpperU = 2131165616;
    public static int drawableUpperV = 2131165618;
    public static int drawableUpperW = 2131165619;
    public static int drawableUpperX = 2131165625;
    /**
     * This block also ascends in declaration order, from 2131165308 up to 2131165580 at drawableZ,
     * and every value in it is below drawableUpperA. Only drawableE through drawableN form an
     * unbroken run, 2131165385 to 2131165394.
     */
    public static int drawableA = 2131165308;
    public static int drawableB = 2131165310;
    public static int drawableC = 2131165319;
    public static int drawableD = 2131165347;
    public static int drawableE = 2131165385;
    public static int drawableF = 2131165386;
    public static int drawableG = 2131165387;
    public static int drawableH = 2131165388;
    public static int drawableI = 2131165389;
    public static int drawableJ = 2131165390;
    public static int drawableK = 2131165391;
    public static int drawableL = 2131165392;
    public static int drawableM = 2131165393;
    public static int drawableN = 2131165394;
    public static int drawableO = 2131165445;
    public static int drawableP = 2131165446;
    public static int drawableQ = 2131165456;
    public static int drawableR = 2131165457;
    public static int drawableS = 2131165459;
    public static int drawableT = 2131165461;
    public static int drawableU = 2131165462;
    public static int drawableV = 2131165463;
    public static int drawableW = 2131165554;
    public static int drawableX = 2131165571;
    public static int drawableY = 2131165577;
    public static int drawableZ = 2131165580;
    /**
     * From here each field copies the R.drawable entry whose snake_case name matches it:
     * bubbleReceivedBottom takes R.drawable.bubble_received_bottom, and fields such as
     * default_profile_pic keep the R name unchanged.
     */
    public static int default_profile_pic = R.drawable.default_profile_pic;
    public static int bubbleReceivedBottom = R.drawable.bubble_received_bottom;
    public static int bubbleReceivedMiddle = R.drawable.bubble_received_middle;
    public static int bubbleReceivedSingle = R.drawable.bubble_received_single;
    public static int bubbleReceivedTop = R.drawable.bubble_received_top;
    public static int bubbleSentBottom = R.drawable.bubble_sent_bottom;
    public static int bubbleSentMiddle = R.drawable.bubble_sent_middle;
    public static int bubbleSentSingle = R.drawable.bubble_sent_single;
    public static int bubbleSentTop = R.drawable.bubble_sent_top;
    /**
     * The bubbleUnsent fields read R entries that have no received part, such as
     * bubble_unsent_bottom, and are separate from the bubbleUnsentReceived set declared just
     * below.
     */
    public static int bubbleUnsentBottom = R.drawable.bubble_unsent_bottom;
    public static int bubbleUnsentMiddle = R.drawable.bubble_unsent_middle;
    public static int bubbleUnsentReceivedBottom = R.drawable.bubble_unsent_received_bottom;
    public static int bubbleUnsentReceivedMiddle = R.drawable.bubble_unsent_received_middle;
    public static int bubbleUnsentReceivedSingle = R.drawable.bubble_unsent_received_single;
    public static int bubbleUnsentReceivedTop = R.drawable.bubble_unsent_received_top;
    public static int bubbleUnsentSingle = R.drawable.bubble_unsent_single;
    public static int bubbleUnsentTop = R.drawable.bubble_unsent_top;
    /**
     * Here the field names do not match the R names: emoji1 through emoji9 read R.drawable.e1
     * through R.drawable.e9, in the same order.
     */
    public static int emoji1 = R.drawable.e1;
    public static int emoji2 = R.drawable.e2;
    public static int emoji3 = R.drawable.e3;
    public static int emoji4 = R.drawable.e4;
    public static int emoji5 = R.drawable.e5;
    public static int emoji6 = R.drawable.e6;
    public static int emoji7 = R.drawable.e7;
    public static int emoji8 = R.drawable.e8;
    public static int emoji9 = R.drawable.e9;
    public static int inputIconActive = R.drawable.input_icon_active;
    public static int inputIconIdle = R.drawable.input_icon_idle;
    public static int likeButton = R.drawable.like_button;
    public static int likeSticker = R.drawable.like_sticker;
    public static int statusDelivered = R.drawable.status_delivered;
    public static int statusNotSent = R.drawable.status_not_sent;
    public static int statusSent = R.drawable.status_sent;
    public static int typingDots = R.drawable.typing_dots;
    /**
     * voicePlaySent and voicePlayReceived each read their own entry, while voicePause has no sent
     * or received form.
     */
    public static int voicePause = R.drawable.voice_pause;
    public static int voicePlayReceived = R.drawable.voice_play_received;
    public static int voicePlaySent = R.drawable.voice_play_sent;
    public static int ic_bot_icon = R.drawable.ic_bot_icon;
    public static int chat_bot_pic = R.drawable.chat_bot_pic;
    public static int custom_bot_pic = R.drawable.custom_bot_pic;
    public static int selected_mark = R.drawable.selected_mark;
    public static int bigThumb = R.drawable.big_thumb;
    public static int emojiIcon = R.drawable.emoji_icon;
    public static int emojiIconActive = R.drawable.emoji_icon_active;
    /**
     * The receivedBubble and sentBubble sets read R fields such as received_bubble_bottom, which
     * are separate from bubble_received_bottom read by bubbleReceivedBottom above, so mixing up
     * the two families changes which entry is used.
     */
    public static int receivedBubbleBottom = R.drawable.received_bubble_bottom;
    public static int receivedBubbleMiddle = R.drawable.received_bubble_middle;
    public static int receivedBubbleSingle = R.drawable.received_bubble_single;
    public static int receivedBubbleTop = R.drawable.received_bubble_top;
    public static int rightcolorshape = R.drawable.rightcolorshape;
    public static int sentBubbleBottom = R.drawable.sent_bubble_bottom;
    public static int sentBubbleMiddle = R.drawable.sent_bubble_middle;
    public static int sentBubbleSingle = R.drawable.sent_bubble_single;
    public static int sentBubbleTop = R.drawable.sent_bubble_top;
    /**
     * toggleExpandedBg and toggleCollapsedBg are a pair, as are storyProgress and
     * storyProgressActive below, and each reads its own R entry.
     */
    public static int toggleExpandedBg = R.drawable.toggle_expanded_bg;
    public static int toggleCollapsedBg = R.drawable.toggle_collapsed_bg;
    public static int storyProgress = R.drawable.story_progress;
    public static int storyProgressActive = R.drawable.story_progress_active;
    public static int ic_tab_selected = R.drawable.ic_tab_selected;
}
