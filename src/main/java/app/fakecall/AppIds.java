package app.fakecall;

import com.dallalix.fakechat.R;

// 应用程序ID管理类
public abstract class AppIds {
	/**
	 * Fields are static but not final, so Java does not inline them. Every use reads the current
	 * value at run time, none can be a switch case label, and reassigning one changes it for all
	 * readers. Neighbouring values are not one apart (idA to idB is 4), so never compute one id
	 * from another.
	 */
	public static int idA = 2131230722;
	public static int idB = 2131230726;
	public static int idC = 2131230730;
	public static int idD = 2131230731;
	public static int idE = 2131230732;
	public static int idF = 2131230736;
	public static int idG = 2131230739;
	public static int idH = 2131230740;
	public static int idI = 2131230742;
	public static int idJ = 2131230743;
	public static int idK = 2131230744;
	public static int idL = 2131230748;
	public static int idM = 2131230749;
	public static int idN = 2131230751;
	public static int idO = 2131230752;
	public static int idP = 2131230753;
	public static int idQ = 2131230754;
	public static int idR = 2131230757;
	public static int idS = 2131230758;
	public static int idT = 2131230759;
	public static int idU = 2131230765;
	public static int idV = 2131230766;
	public static int idW = 2131230767;
	public static int idX = 2131230768;
	public static int idY = 2131230769;
	public static int idZ = 2131230770;

	/**
	 * Continues straight on from idZ (2131230770) to idUpperA (2131230771). Later steps are
	 * uneven, for example 55 from idUpperF to idUpperG.
	 */
	public static int idUpperA = 2131230771;
	public static int idUpperB = 2131230772;
	public static int idUpperC = 2131230775;
	public static int idUpperD = 2131230776;
	public static int idUpperE = 2131230777;
	public static int idUpperF = 2131230780;
	public static int idUpperG = 2131230835;
	public static int idUpperH = 2131230836;
	public static int idUpperI = 2131230841;
	public static int idUpperJ = 2131230843;
	public static int idUpperK = 2131230844;
	public static int idUpperL = 2131230845;
	public static int idUpperM = 2131230848;
	public static int idUpperN = 2131230849;
	public static int idUpperO = 2131230850;
	public static int idUpperP = 2131230852;
	public static int idUpperQ = 2131230853;
	public static int idUpperR = 2131230854;
	public static int idUpperS = 2131230856;
	public static int idUpperT = 2131230883;
	public static int idUpperU = 2131230886;
	public static int idUpperV = 2131230889;
	public static int idUpperW = 2131230900;
	public static int idUpperX = 2131230906;
	public static int idUpperY = 2131230924;
	public static int idUpperZ = 2131230926;

	/**
	 * Continues from idUpperZ (2131230926) to idA0 (2131230927).
	 */
	public static int idA0 = 2131230927;
	public static int idB0 = 2131230940;
	public static int idC0 = 2131230941;
	public static int idD0 = 2131230942;
	public static int idE0 = 2131230943;
	public static int idF0 = 2131230953;
	public static int idG0 = 2131230954;
	public static int idH0 = 2131230955;
	public static int idI0 = 2131230957;
	public static int idJ0 = 2131230958;
	public static int idK0 = 2131230961;
	public static int idL0 = 2131230980;
	public static int idM0 = 2131230983;
	public static int idN0 = 2131230984;
	public static int idO0 = 2131230987;
	public static int idP0 = 2131230990;
	public static int idQ0 = 2131230992;
	public static int idR0 = 2131230993;
	public static int idS0 = 2131230995;
	public static int idT0 = 2131231001;
	public static int idU0 = 2131231002;
	public static int idV0 = 2131231020;
	public static int idW0 = 2131231021;
	public static int idX0 = 2131231022;
	public static int idY0 = 2131231048;
	public static int idZ0 = 2131231050;

	/**
	 * From here on, declaration order is not numeric order. idA1 starts at 2131231180, above the
	 * idUpperA0 to idUpperZ0 block declared further down (2131231061 to 2131231179). Code that
	 * sorts or searches these ids must not rely on where they are written.
	 */
	public static int idA1 = 2131231180;
    public static int idB1 = 2131231181;
    public static int idC1 = 2131231201;
    public static int idD1 = 2131231202;
    public static int idE1 = 2131231230;
    public static int idF1 = 2131231231;
    public static int idG1 = 2131231233;
    public static int idH1 = 2131231242;
    public static int idI1 = 2131231243;
    public static int idJ1 = 2131231244;
    public static int idK1 = 2131231245;
    public static int idL1 = 2131231247;
    public static int idM1 = 2131231273;
    public static int idN1 = 2131231274;
    public static int idO1 = 2131231275;
    public static int idP1 = 2131231303;
    public static int idQ1 = 2131231304;
    public static int idR1 = 2131231306;
    public static int idS1 = 2131231335;
    public static int idT1 = 2131231337;
    public static int idU1 = 2131231339;
	public static int idV1 = 2131231340;
    public static int idW1 = 2131231341;
    public static int idX1 = 2131231343;
    public static int idY1 = 2131231346;
    public static int idZ1 = 2131231347;

    /**
     * idA2 (2131231425) is above idUpperZ1 (2131231420), although it is declared before it.
     */
    public static int idA2 = 2131231425;
    public static int idB2 = 2131231426;
    public static int idC2 = 2131231427;
    public static int idD2 = 2131231429;
    public static int idE2 = 2131231431;
    public static int idF2 = 2131231433;
    public static int idG2 = 2131231434;
    public static int idH2 = 2131231435;
    public static int idI2 = 2131231436;
    public static int idJ2 = 2131231437;
    public static int idK2 = 2131231439;
    public static int idL2 = 2131231440;
    public static int idM2 = 2131231442;
    public static int idN2 = 2131231443;
    public static int idO2 = 2131231444;
    public static int idP2 = 2131231445;
    public static int idQ2 = 2131231446;
    public static int idR2 = 2131231447;
    public static int idS2 = 2131231461;
    public static int idT2 = 2131231468;
    public static int idU2 = 2131231471;
    public static int idV2 = 2131231478;
    public static int idW2 = 2131231488;
    public static int idX2 = 2131231491;
    public static int idY2 = 2131231492;
    public static int idZ2 = 2131231496;

    /**
     * Numerically these sit between idZ0 (2131231050) and idA1 (2131231180).
     */
    public static int idUpperA0 = 2131231061;
    public static int idUpperB0 = 2131231062;
    public static int idUpperC0 = 2131231068;
    public static int idUpperD0 = 2131231071;
    public static int idUpperE0 = 2131231073;
    public static int idUpperF0 = 2131231092;
    public static int idUpperG0 = 2131231093;
    public static int idUpperH0 = 2131231094;
    public static int idUpperI0 = 2131231107;
    public static int idUpperJ0 = 2131231117;
    public static int idUpperK0 = 2131231118;
    public static int idUpperL0 = 2131231119;
    public static int idUpperM0 = 2131231120;
    public static int idUpperN0 = 2131231121;
    public static int idUpperO0 = 2131231122;
    public static int idUpperP0 = 2131231123;
    public static int idUpperQ0 = 2131231124;
    public static int idUpperR0 = 2131231125;
    public static int idUpperS0 = 2131231126;
    public static int idUpperT0 = 2131231143;
    public static int idUpperU0 = 2131231148;
    public static int idUpperV0 = 2131231162;
    public static int idUpperW0 = 2131231167;
    public static int idUpperX0 = 2131231168;
    public static int idUpperY0 = 2131231169;
    public static int idUpperZ0 = 2131231179;

    /**
     * These run from 2131231349 to 2131231420, between idZ1 (2131231347) and idA2 (2131231425).
     */
    public static int idUpperA1 = 2131231349;
    public static int idUpperB1 = 2131231350;
    public static int idUpperC1 = 2131231351;
    public static int idUpperD1 = 2131231354;
    public static int idUpperE1 = 2131231355;
    public static int idUpperF1 = 2131231360;
    public static int idUpperG1 = 2131231361;
    public static int idUpperH1 = 2131231362;
    public static int idUpperI1 = 2131231365;
    public static int idUpperJ1 = 2131231368;
    public static int idUpperK1 = 2131231370;
    public static int idUpperL1 = 2131231371;
    public static int idUpperM1 = 2131231372;
    public static int idUpperN1 = 2131231373;
    public static int idUpperO1 = 2131231374;
    public static int idUpperP1 = 2131231375;
    public static int idUpperQ1 = 2131231376;
    public static int idUpperR1 = 2131231377;
    public static int idUpperS1 = 2131231378;
    public static int idUpperT1 = 2131231379;
    public static int idUpperU1 = 2131231390;
    public static int idUpperV1 = 2131231391;
    public static int idUpperW1 = 2131231392;
    public static int idUpperX1 = 2131231394;
    public static int idUpperY1 = 2131231408;
    public static int idUpperZ1 = 2131231420;

    /**
     * Highest values in the class, ending with idUpperN2 (2131231617). This block has 14 fields,
     * not 26.
     */
    public static int idUpperA2 = 2131231497;
    public static int idUpperB2 = 2131231499;
    public static int idUpperC2 = 2131231500;
    public static int idUpperD2 = 2131231549;
    public static int idUpperE2 = 2131231558;
    public static int idUpperF2 = 2131231559;
    public static int idUpperG2 = 2131231561;
    public static int idUpperH2 = 2131231586;
    public static int idUpperI2 = 2131231587;
    public static int idUpperJ2 = 2131231594;
    public static int idUpperK2 = 2131231595;
    public static int idUpperL2 = 2131231604;
    public static int idUpperM2 = 2131231605;
    public static int idUpperN2 = 2131231617;
	public static int messageAvatar = R.id.messageAvatar;
	public static int messageText = R.id.messageText;
	public static int reactionIcon = R.id.reactionIcon;
	public static int dateText = R.id.dateText;
	public static int stickerImage = R.id.stickerImage;
	public static int stickerOverlay = R.id.stickerOverlay;
	public static int senderAvatar = R.id.senderAvatar;
	public static int senderName = R.id.senderName;
	public static int AIBotListItem = R.id.AIBotListItem;
	public static int BTCAddButton = R.id.BTCAddButton;
	public static int BTCChatBotAdvanced = R.id.BTCChatBotAdvanced;
	public static int BTCNoBotFound = R.id.BTCNoBotFound;
	public static int BTCRecyclerView = R.id.BTCRecyclerView;
	public static int BTCSimpleChatBot = R.id.BTCSimpleChatBot;
	public static int ChatBotItem = R.id.ChatBotItem;
	public static int Container = R.id.Container;
	public static int addMore = R.id.addMore;
	public static int menuOption = R.id.menuOption;
	public static int activeDot = R.id.activeDot;
	public static int attachPhotoButton = R.id.attachPhotoButton;
	public static int chatList = R.id.chatList;
	public static int edituser = R.id.edituser;
	public static int emojiButton = R.id.emojiButton;
	public static int extraOptionsPanel = R.id.extraOptionsPanel;
	public static int groupAvatar = R.id.groupAvatar;
	public static int headerIcon = R.id.headerIcon;
	public static int img_pic = R.id.img_pic;
	public static int infoIcon = R.id.infoIcon;
	public static int mediaPanel = R.id.mediaPanel;
	public static int menuIcon = R.id.menuIcon;
	public static int messageInput = R.id.messageInput;
	public static int nameT = R.id.nameT;
	public static int name_input = R.id.name_input;
	public static int new_user_pic = R.id.new_user_pic;
	public static int nick_name = R.id.nick_name;
	public static int noDataText = R.id.noDataText;
	public static int optionsButton = R.id.optionsButton;
	public static int previewImage = R.id.previewImage;
	public static int previewLayout = R.id.previewLayout;
	public static int rb_1week = R.id.rb_1week;
	public static int rb_24hago = R.id.rb_24hago;
	public static int receivedImage = R.id.receivedImage;
	public static int root_layout = R.id.root_layout;
	public static int rv_groupmember = R.id.rv_groupmember;
	public static int save_button = R.id.save_button;
	public static int screenshotButton = R.id.screenshotButton;
	public static int sendButton = R.id.sendButton;
	public static int sentImage = R.id.sentImage;
	public static int stickerButton = R.id.stickerButton;
	public static int text_empty = R.id.text_empty;
	public static int thumbButton = R.id.thumbButton;
	public static int titleText = R.id.titleText;
	public static int user_name = R.id.user_name;
	public static int user_pic = R.id.user_pic;
	public static int usersList = R.id.usersList;
	public static int users_list = R.id.users_list;
	public static int voiceIcon = R.id.voiceIcon;
	public static int voice_time_edit = R.id.voice_time_edit;
	public static int msg_type_default_radio = R.id.msg_type_default_radio;
	public static int msg_type_alt_radio = R.id.msg_type_alt_radio;
	public static int large_img = R.id.large_img;
	public static int small_img = R.id.small_img;
	public static int ringtoneText = R.id.ringtoneText;
	public static int remainingTimeText = R.id.remainingTimeText;
	public static int cancelAlarmImage = R.id.cancelAlarmImage;
	public static int dateTimeToggle = R.id.dateTimeToggle;
	public static int dateTimeLayout = R.id.dateTimeLayout;
	public static int preset30Sec = R.id.preset30Sec;
	public static int preset1Min = R.id.preset1Min;
	public static int preset5Min = R.id.preset5Min;
	public static int preset10Min = R.id.preset10Min;
	public static int layout_icoming_call = R.id.layout_icoming_call;
	public static int iv_uindicoming = R.id.iv_uindicoming;
	public static int moveright = R.id.moveright;
	public static int decline = R.id.decline;
	public static int tv_incoming_username = R.id.tv_incoming_username;
	public static int callerPic = R.id.callerPic;
	public static int callerName = R.id.callerName;
	public static int back_btn = R.id.back_btn;
	public static int add_story_btn = R.id.add_story_btn;
	public static int stories_list = R.id.stories_list;
	public static int my_story_img = R.id.my_story_img;
	public static int story_img = R.id.story_img;
	public static int story_user_img = R.id.story_user_img;
	public static int story_user_name = R.id.story_user_name;
	public static int story_caption = R.id.story_caption;
	public static int story_avatar = R.id.story_avatar;
	public static int storyList = R.id.storyList;
	public static int storyImage = R.id.storyImage;
	public static int storyName = R.id.storyName;
	public static int add_story_button = R.id.add_story_button;
	public static int recycler_view = R.id.recycler_view;
	public static int story_image = R.id.story_image;
	public static int story_delete = R.id.story_delete;
	public static int closeButton = R.id.closeButton;
	public static int rightImage = R.id.rightImage;
	public static int userImage = R.id.userImage;
	public static int userName = R.id.userName;
	public static int timeText = R.id.timeText;
	public static int videoView = R.id.videoView;
	public static int progressLine = R.id.progressLine;
	public static int storyView = R.id.storyView;
	public static int touchView = R.id.touchView;
	public static int BtnPrimiumBackBtn = R.id.BtnPrimiumBackBtn;
	public static int SUBSCRIBE = R.id.SUBSCRIBE;
	public static int price = R.id.price;
	public static int Details = R.id.Details;
	public static int billedannually = R.id.billedannually;
	public static int Loading1 = R.id.Loading1;
	public static int subscriptionStatus = R.id.subscriptionStatus;
	public static int planTabs = R.id.planTabs;
	public static int btn_buy = R.id.btn_buy;
	public static int nameInput = R.id.nameInput;
	public static int submitButton = R.id.submitButton;
	public static int sticker_image = R.id.sticker_image;
	public static int sendMsgsInput = R.id.sendMsgsInput;
	public static int recvMsgsInput = R.id.recvMsgsInput;
	public static int saveInfoButton = R.id.saveInfoButton;
	public static int dateLayout = R.id.dateLayout;
	public static int timeLayout = R.id.timeLayout;
	public static int summaryText = R.id.summaryText;
	public static int hourFormatSwitch = R.id.hourFormatSwitch;
	public static int dailyRadio = R.id.dailyRadio;
	public static int monthlyRadio = R.id.monthlyRadio;
	public static int yearlyRadio = R.id.yearlyRadio;
	public static int picImage = R.id.picImage;
	public static int saveButton = R.id.saveButton;
	public static int botRecycler = R.id.botRecycler;
	public static int groupBotName = R.id.groupBotName;
	public static int textBotName = R.id.textBotName;
	public static int infoMessage = R.id.infoMessage;
	public static int botAvatar = R.id.botAvatar;
	public static int botNameView = R.id.botNameView;
	public static int item_container = R.id.item_container;
	public static int messageImageView = R.id.messageImageView;
	public static int messageList = R.id.messageList;
	public static int messageStickerView = R.id.messageStickerView;
	public static int messageTextView = R.id.messageTextView;
	public static int receiveClearButton = R.id.receiveClearButton;
	public static int receiveEditText = R.id.receiveEditText;
	public static int receiveImageButton = R.id.receiveImageButton;
	public static int receiveModeToggle = R.id.receiveModeToggle;
	public static int receivePanel = R.id.receivePanel;
	public static int receivePreviewImage = R.id.receivePreviewImage;
	public static int receiveStickerButton = R.id.receiveStickerButton;
	public static int receivedImageView = R.id.receivedImageView;
	public static int receivedStickerView = R.id.receivedStickerView;
	public static int receivedTextView = R.id.receivedTextView;
	public static int sendClearButton = R.id.sendClearButton;
	public static int sendEditText = R.id.sendEditText;
	public static int sendImageButton = R.id.sendImageButton;
	public static int sendMessageButton = R.id.sendMessageButton;
	public static int sendModeToggle = R.id.sendModeToggle;
	public static int sendPanel = R.id.sendPanel;
	public static int sendPreviewImage = R.id.sendPreviewImage;
	public static int sendStickerButton = R.id.sendStickerButton;
	public static int attachmentLayout = R.id.attachmentLayout;
	public static int botName = R.id.botName;
	public static int cancelButton = R.id.cancelButton;
	public static int galleryButton = R.id.galleryButton;
	public static int messageImage = R.id.messageImage;
	public static int messageSticker = R.id.messageSticker;
	public static int stickerToggle = R.id.stickerToggle;
	public static int active_ago_radio = R.id.active_ago_radio;
	public static int active_now_radio = R.id.active_now_radio;
	public static int auto_chat_switch = R.id.auto_chat_switch;
	public static int bot_img = R.id.bot_img;
	public static int bot_layout = R.id.bot_layout;
	public static int bot_name_txt = R.id.bot_name_txt;
	public static int exist_bot_btn = R.id.exist_bot_btn;
	public static int name_edit = R.id.name_edit;
	public static int new_bot_btn = R.id.new_bot_btn;
	public static int premium_btn = R.id.premium_btn;
	public static int premium_close_btn = R.id.premium_close_btn;
	public static int premium_layout = R.id.premium_layout;
	public static int status_edit = R.id.status_edit;
	public static int adViewG = R.id.adViewG;
	public static int modeSwitch = R.id.modeSwitch;
	public static int premium = R.id.premium;
	public static int usr = R.id.usr;
	public static int receiveStickerButtonIcon = R.id.receiveStickerButtonIcon;
	public static int receiveImageIcon = R.id.receiveImageIcon;
}
