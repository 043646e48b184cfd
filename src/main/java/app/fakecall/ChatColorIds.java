/*
 * Holds mutable static ints: colorA to colorQ carry fixed literals, and the rest copy the R.color
 * entry of the same name when the class is initialized, so chatColor7 takes R.color.chatColor7.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

public abstract class ChatColorIds {
  /**
   * The values rise by one from 2131034164 at colorA to 2131034170 at colorG, then skip two, so
   * colorH is 2131034173 and the run continues to 2131034182 at colorQ.
   */
  public static int colorA = 2131034164;
  public static int colorB = 2131034165;
  public static int colorC = 2131034166;
  public static int colorD = 2131034167;
  public static int colorE = 2131034168;
  public static int colorF = 2131034169;
  public static int colorG = 2131034170;
  public static int colorH = 2131034173;
  public static int colorI = 2131034174;
  public static int colorJ = 2131034175;
  public static int colorK = 2131034176;
  public static int colorL = 2131034177;
  public static int colorM = 2131034178;
  public static int colorN = 2131034179;
  public static int colorO = 2131034180;
  public static int colorP = 2131034181;
  public static int colorQ = 2131034182;
  /**
   * chatColor1 to chatColor15 map one to one onto identically named R.color entries, with no gap
   * in the numbering.
   */
  public static int chatColor1 = R.color.chatColor1;
  public static int chatColor2 = R.color.chatColor2;
  public static int chatColor3 = R.color.chatColor3;
  public static int chatColor4 = R.color.chatColor4;
  public static int chatColor5 = R.color.chatColor5;
  public static int chatColor6 = R.color.chatColor6;
  public static int chatColor7 = R.color.chatColor7;
  public static int chatColor8 = R.color.chatColor8;
  public static int chatColor9 = R.color.chatColor9;
  public static int chatColor10 = R.color.chatColor10;
  public static int chatColor11 = R.color.chatColor11;
  public static int chatColor12 = R.color.chatColor12;
  public static int chatColor13 = R.color.chatColor13;
  public static int chatColor14 = R.color.chatColor14;
  public static int chatColor15 = R.color.chatColor15;
  public static int receivedWave = R.color.receivedWave;
  public static int waveColor = R.color.waveColor;
}
