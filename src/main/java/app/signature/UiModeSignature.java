/*
 * Combines another Key with the night-mode bits of the configuration's uiMode, so entries stored
 * under one night setting are keyed apart from the other. create pairs
 * AppVersionSignature.signatureFor with the masked mode.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

public final class UiModeSignature implements Key {
  public final int uiMode;
  public final Key key;

  public UiModeSignature(int uiMode, Key key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  public static Key create(Context context) {
    Key key = AppVersionSignature.signatureFor(context);
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, key);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Order matters: the wrapped key's bytes come first, then uiMode as four big-endian bytes, so
    // UI_MODE_NIGHT_YES, 0x20, adds 00 00 00 20. Reordering these steps changes every digest.
    key.updateDiskCacheKey(messageDigest);

    ByteBuffer buffer = ByteBuffer.allocate(4);
    byte[] uiModeData = buffer.putInt(uiMode).array();
    messageDigest.update(uiModeData);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature that = (UiModeSignature) o;
      return uiMode == that.uiMode && key.equals(that.key);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(key, uiMode);
  }
}
