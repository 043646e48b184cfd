/*
 * Holds named int values in public static fields that are not final, so any code can reassign
 * them. The letter-named fields, with or without Upper and a trailing 0, carry fixed literals, and
 * the rest copy an R.layout field when the class is initialized. Nothing is computed, and there
 * are no methods.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

/**
 * Made only of static fields, so values are read through the class name; being abstract, the class
 * cannot be instantiated directly.
 */
public abstract class AppLayouts {
	/**
	 * The literals run upward by one per letter from 2131427356, with one gap: layoutP is
	 * 2131427371 but layoutQ is 2131427373.
	 */
	public static int layoutA = 2131427356;
	public static int layoutB = 2131427357;
	public static int layoutC = 2131427358;
	public static int layoutD = 2131427359;
	public static int layoutE = 2131427360;
	public static int layoutF = 2131427361;
	public static int layoutG = 2131427362;
	public static int layoutH = 2131427363;
	public static int layoutI = 2131427364;
	public static int layoutJ = 2131427365;
	public static int layoutK = 2131427366;
	public static int layoutL = 2131427367;
	public static int layoutM = 2131427368;
	public static int layoutN = 2131427369;
	public static int layoutO = 2131427370;
	public static int layoutP = 2131427371;
	public static int layoutQ = 2131427373;
	public static int layoutR = 2131427374;
	public static int layoutS = 2131427375;
	public static int layoutT = 2131427376;
	public static int layoutU = 2131427377;
	public static int layoutV = 2131427378;
	public static int layoutW = 2131427379;
	public static int layoutX = 2131427380;
	public static int layoutY = 2131427381;
	public static int layoutZ = 2131427382;

	/**
	 * This block continues straight on from layoutZ, since layoutUpperA is 2131427383, one above
	 * 2131427382. It skips 2131427392 between layoutUpperI and layoutUpperJ, and skips two values
	 * between layoutUpperR (2131427401) and layoutUpperS (2131427404).
	 */
	public static int layoutUpperA = 2131427383;
	public static int layoutUpperB = 2131427384;
	public static int layoutUpperC = 2131427385;
	public static int layoutUpperD = 2131427386;
	public static int layoutUpperE = 2131427387;
	public static int layoutUpperF = 2131427388;
	public static int layoutUpperG = 2131427389;
	public static int layoutUpperH = 2131427390;
	public static int layoutUpperI = 2131427391;
	public static int layoutUpperJ = 2131427393;
	public static int layoutUpperK = 2131427394;
	public static int layoutUpperL = 2131427395;
	public static int layoutUpperM = 2131427396;
	public static int layoutUpperN = 2131427397;
	public static int layoutUpperO = 2131427398;
	public static int layoutUpperP = 2131427399;
	public static int layoutUpperQ = 2131427400;
	public static int layoutUpperR = 2131427401;
	public static int layoutUpperS = 2131427404;
	public static int layoutUpperT = 2131427405;
	public static int layoutUpperU = 2131427406;
	public static int layoutUpperV = 2131427407;
	public static int layoutUpperW = 2131427408;
	public static int layoutUpperX = 2131427409;
	public static int layoutUpperY = 2131427410;
	public static int layoutUpperZ = 2131427411;

	/**
	 * Declared before layoutA0 but holding larger values, 2131427516 to 2131427526, with uneven
	 * gaps: layoutUpperB0 is four above layoutUpperA0. Declaration order here does not follow
	 * value order.
	 */
	public static int layoutUpperA0 = 2131427516;
	public static int layoutUpperB0 = 2131427520;
	public static int layoutUpperC0 = 2131427522;
	public static int layoutUpperD0 = 2131427525;
	public static int layoutUpperE0 = 2131427526;

	/**
	 * Starts at 2131427412, one above layoutUpperZ, and rises by one except at the jumps. It skips
	 * 2131427424 before layoutM0, leaps from 2131427426 to 2131427442 at layoutO0, and ends at
	 * 2131427457 with layoutZ0.
	 */
	public static int layoutA0 = 2131427412;
	public static int layoutB0 = 2131427413;
	public static int layoutC0 = 2131427414;
	public static int layoutD0 = 2131427415;
	public static int layoutE0 = 2131427416;
	public static int layoutF0 = 2131427417;
	public static int layoutG0 = 2131427418;
	public static int layoutH0 = 2131427419;
	public static int layoutI0 = 2131427420;
	public static int layoutJ0 = 2131427421;
	public static int layoutK0 = 2131427422;
	public static int layoutL0 = 2131427423;
	public static int layoutM0 = 2131427425;
	public static int layoutN0 = 2131427426;
	public static int layoutO0 = 2131427442;
	public static int layoutP0 = 2131427445;
	public static int layoutQ0 = 2131427446;
	public static int layoutR0 = 2131427447;
	public static int layoutS0 = 2131427448;
	public static int layoutT0 = 2131427449;
	public static int layoutU0 = 2131427450;
	public static int layoutV0 = 2131427451;
	public static int layoutW0 = 2131427452;
	public static int layoutX0 = 2131427453;
	public static int layoutY0 = 2131427454;
	public static int layoutZ0 = 2131427457;
	/**
	 * From here each field copies an R.layout entry, usually the one whose snake_case name matches
	 * the camelCase field name, as itemSentText takes R.layout.item_sent_text; snake_case fields
	 * use the R name as it is.
	 */
	public static int itemDate = R.layout.item_date;
	public static int itemSentText = R.layout.item_sent_text;
	public static int itemReceivedText = R.layout.item_received_text;
	public static int itemSentSticker = R.layout.item_sent_sticker;
	public static int itemReceivedSticker = R.layout.item_received_sticker;
	public static int activityFakeChat = R.layout.activity_fake_chat;
	public static int itemHeader = R.layout.item_header;
	/**
	 * Sent and received variants are declared apart: itemReceivedBigEmoji here pairs with
	 * itemSentBigEmoji four lines down, and each reads its own R entry.
	 */
	public static int itemReceivedBigEmoji = R.layout.item_received_big_emoji;
	public static int itemReceivedEmoji = R.layout.item_received_emoji;
	/**
	 * itemReceivedPhoto, items_image_receive and itemReceivedImage read three different entries,
	 * R.layout.item_received_photo, R.layout.items_image_receive and R.layout.item_received_image,
	 * despite their similar names.
	 */
	public static int itemReceivedPhoto = R.layout.item_received_photo;
	public static int itemReceivedVoice = R.layout.item_received_voice;
	public static int itemSentBigEmoji = R.layout.item_sent_big_emoji;
	public static int itemSentEmoji = R.layout.item_sent_emoji;
	public static int itemSentPhoto = R.layout.item_sent_photo;
	public static int itemSentVoice = R.layout.item_sent_voice;
	public static int itemTyping = R.layout.item_typing;
	/**
	 * In this pair Received and Sent come after Unsent, unlike itemSentText and itemReceivedText,
	 * and they still match R.layout.item_unsent_received and R.layout.item_unsent_sent.
	 */
	public static int itemUnsentReceived = R.layout.item_unsent_received;
	public static int itemUnsentSent = R.layout.item_unsent_sent;
	public static int activity_chat_bot = R.layout.activity_chat_bot;
	public static int item_ai_chat_bot = R.layout.item_ai_chat_bot;
	public static int item_sq_chat_bot = R.layout.item_sq_chat_bot;
	public static int popup_add_chat_bot = R.layout.popup_add_chat_bot;
	public static int addChatBot = R.layout.add_chat_bot;
	public static int chatBotSelection = R.layout.chat_bot_selection;
	public static int groupBotItem = R.layout.group_bot_item;
	public static int textBotItem = R.layout.text_bot_item;
	public static int activity_chat_bot_info = R.layout.activity_chat_bot_info;
	public static int ai_chat_layout = R.layout.ai_chat_layout;
	public static int items_bot_user_tranning = R.layout.items_bot_user_tranning;
	public static int items_image_receive = R.layout.items_image_receive;
	public static int items_image_send = R.layout.items_image_send;
	/**
	 * The items_ fields follow the R names and put the direction last, as in
	 * items_message_receive, so their word order differs from the item fields above.
	 */
	public static int items_message_receive = R.layout.items_message_receive;
	public static int items_message_send = R.layout.items_message_send;
	public static int items_sticker_receive = R.layout.items_sticker_receive;
	public static int items_sticker_send = R.layout.items_sticker_send;
	public static int activityBotTraining = R.layout.activity_bot_training;
	/**
	 * imageMessageItem, stickerMessageItem and textMessageItem read entries that are separate from
	 * both the items_ family and the item family.
	 */
	public static int imageMessageItem = R.layout.image_message_item;
	public static int stickerMessageItem = R.layout.sticker_message_item;
	public static int textMessageItem = R.layout.text_message_item;
	public static int activity_user_settings = R.layout.activity_user_settings;
	public static int setting_main = R.layout.setting_main;
	public static int activityGroupChat = R.layout.activity_group_chat;
	public static int activity_add_g_chat_users = R.layout.activity_add_g_chat_users;
	public static int activity_add_new_user = R.layout.activity_add_new_user;
	public static int change_chat_setting = R.layout.change_chat_setting;
	public static int gchatuserlist = R.layout.gchatuserlist;
	public static int itemReceivedImage = R.layout.item_received_image;
	public static int itemSentImage = R.layout.item_sent_image;
	/**
	 * Field and R names part ways here: userItem reads R.layout.select_group_user_item, not
	 * R.layout.user_item, which user_item below reads, so the two similar fields are not
	 * interchangeable.
	 */
	public static int selectGroupUser = R.layout.select_group_user;
	public static int userItem = R.layout.select_group_user_item;
	public static int user_item = R.layout.user_item;
	public static int activity_voice = R.layout.activity_voice;
	public static int stories = R.layout.stories;
	public static int activity_video_call_new = R.layout.activity_video_call_new;
	public static int receiveCallDialog = R.layout.receive_call_dialog;
	public static int vc_incoming = R.layout.vc_incoming;
	public static int activity_voice_call_new = R.layout.activity_voice_call_new;
	public static int activity_stories_main = R.layout.activity_stories_main;
	public static int item_my_story = R.layout.item_my_story;
	/**
	 * item_story, storyItem and story_item read three different entries: R.layout.item_story,
	 * R.layout.item_add_story and R.layout.story_item.
	 */
	public static int item_story = R.layout.item_story;
	public static int activityAddStory = R.layout.activity_add_story;
	public static int storyItem = R.layout.item_add_story;
	public static int activity_add_edit_user_story = R.layout.activity_add_edit_user_story;
	public static int story_item = R.layout.story_item;
	public static int playStory = R.layout.play_story;
	public static int activity_buy_premium = R.layout.activity_buy_premium;
	public static int premiuminfoscreen = R.layout.premiuminfoscreen;
	public static int rateinfoscreen = R.layout.rateinfoscreen;
	public static int editName = R.layout.edit_name;
	public static int activity_add_sticker = R.layout.activity_add_sticker;
	public static int sticker_item = R.layout.sticker_item;
	/**
	 * addChatEmoji and addChatReact, like editInfo, dateActivity and addChat after them, follow
	 * the camelCase-to-snake_case rule, so addChat reads R.layout.add_chat.
	 */
	public static int addChatEmoji = R.layout.add_chat_emoji;
	public static int addChatReact = R.layout.add_chat_react;
	public static int editInfo = R.layout.edit_info;
	public static int dateActivity = R.layout.date_activity;
	public static int addChat = R.layout.add_chat;
}
