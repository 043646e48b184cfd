/*
 * Holds a flat table of public static int fields in two groups. The first group is set from
 * integer literals written in source; the second is copied from the generated R.string constants
 * when the class initializes. None of the fields is final, so any code can overwrite a value at
 * run time. The literal values stay as written, whereas the R.string values are whatever the
 * current build generates.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

/**
 * Abstract with no methods, so it acts only as a namespace for the fields below.
 */
public abstract class ResourceIds {
   /**
    * Fourteen literal fields, resourceIdA through resourceIdN, whose values rise with the letter.
    */
   public static int resourceIdA = 2131820811;
   public static int resourceIdB = 2131820812;
   public static int resourceIdC = 2131820814;
   public static int resourceIdD = 2131820815;
   public static int resourceIdE = 2131820816;
   public static int resourceIdF = 2131820817;
   public static int resourceIdG = 2131820818;
   public static int resourceIdH = 2131820819;
   public static int resourceIdI = 2131820828;
   public static int resourceIdJ = 2131820839;
   public static int resourceIdK = 2131820841;
   public static int resourceIdL = 2131820842;
   public static int resourceIdM = 2131820843;
   public static int resourceIdN = 2131820855;

   /**
    * Twenty-six literal fields, resourceIdLowerA through resourceIdLowerZ; their values also rise
    * strictly with the letter.
    */
   public static int resourceIdLowerA = 2131820574;
   public static int resourceIdLowerB = 2131820576;
   public static int resourceIdLowerC = 2131820579;
   public static int resourceIdLowerD = 2131820588;
   public static int resourceIdLowerE = 2131820589;
   public static int resourceIdLowerF = 2131820590;
   public static int resourceIdLowerG = 2131820598;
   public static int resourceIdLowerH = 2131820599;
   public static int resourceIdLowerI = 2131820607;
   public static int resourceIdLowerJ = 2131820608;
   public static int resourceIdLowerK = 2131820609;
   public static int resourceIdLowerL = 2131820613;
   public static int resourceIdLowerM = 2131820614;
   public static int resourceIdLowerN = 2131820615;
   public static int resourceIdLowerO = 2131820640;
   public static int resourceIdLowerP = 2131820645;
   public static int resourceIdLowerQ = 2131820648;
   public static int resourceIdLowerR = 2131820649;
   public static int resourceIdLowerS = 2131820651;
   public static int resourceIdLowerT = 2131820666;
   public static int resourceIdLowerU = 2131820669;
   public static int resourceIdLowerV = 2131820677;
   public static int resourceIdLowerW = 2131820678;
   public static int resourceIdLowerX = 2131820786;
   public static int resourceIdLowerY = 2131820789;
   public static int resourceIdLowerZ = 2131820790;
   /**
    * From here on, each of the 34 fields takes its value from R.string. Several field names differ
    * from the resource name, for example activeNow reads R.string.active_now.
    */
   public static int addDate = R.string.addDate;
   public static int buyPremium = R.string.buyPremium;
   public static int delete = R.string.delete;
   public static int edit = R.string.edit;
   public static int sendAsMe = R.string.sendAsMe;
   public static int react = R.string.react;
   public static int activeNow = R.string.active_now;
   public static int changePhoto = R.string.changePhoto;
   public static int hideProfile = R.string.hideProfile;
   public static int markDelivered = R.string.markDelivered;
   public static int markNotSent = R.string.markNotSent;
   public static int markSeen = R.string.markSeen;
   public static int markSent = R.string.markSent;
   public static int receiveCall = R.string.receiveCall;
   public static int recordHint = R.string.recordHint;
   public static int remove = R.string.remove;
   public static int sendAsContact = R.string.sendAsContact;
   public static int showProfile = R.string.showProfile;
   public static int unsentMessage = R.string.unsentMessage;
   public static int userSettings = R.string.userSettings;
   public static int active_ago_text = R.string.active_ago_text;
   public static int changeGroupPhoto = R.string.changeGroupPhoto;
   public static int groupSettings = R.string.groupSettings;
   public static int hideOptions = R.string.hideOptions;
   public static int one_w_ago = R.string.one_w_ago;
   public static int sendAsMember = R.string.sendAsMember;
   public static int showOptions = R.string.showOptions;
   public static int remainingTimeLabel = R.string.remainingTimeLabel;
   public static int alarmCancelled = R.string.alarmCancelled;
   public static int buy_plan_message = R.string.buy_plan_message;
   public static int buy_billed_annually = R.string.buy_billed_annually;
   public static int status_not_subscribed = R.string.status_not_subscribed;
   public static int button_subscribe = R.string.button_subscribe;
   public static int dateTimeSeparator = R.string.dateTimeSeparator;
}
