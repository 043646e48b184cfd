/*
 * Holds mutable static ints: literals in menuA to menuF, then fields that copy the same-named
 * R.menu entries, as messageMenu takes R.menu.message_menu.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

public abstract class AppMenus {
	/**
	 * menuA to menuD rise by one from 2131558401, then menuE skips to 2131558406 and menuF to
	 * 2131558409.
	 */
	public static int menuA = 2131558401;
	public static int menuB = 2131558402;
	public static int menuC = 2131558403;
	public static int menuD = 2131558404;
	public static int menuE = 2131558406;
	public static int menuF = 2131558409;
	public static int messageMenu = R.menu.message_menu;
	public static int chatOptions = R.menu.chat_options;
	public static int messageOptions = R.menu.message_options;
	public static int senderChoice = R.menu.sender_choice;
	public static int bot_item_menu = R.menu.bot_item_menu;
	public static int chat_item_menu = R.menu.chat_item_menu;
	public static int menu_delete_edit = R.menu.menu_delete_edit;
	public static int chatOptionsMenu = R.menu.chat_options_menu;
	public static int sendMenu = R.menu.send_menu;
}
