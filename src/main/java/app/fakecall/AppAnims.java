/*
 * Holds two mutable static ints, one a literal and one copied from R.anim.banner_in.
 */
package app.fakecall;

import com.dallalix.fakechat.R;

public abstract class AppAnims {
    public static int resourceId = 2130772014;
    public static int bannerIn = R.anim.banner_in;
}
