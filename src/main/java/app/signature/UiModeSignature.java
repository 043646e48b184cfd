package app.signature;

import cache.SignatureKey;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import util.HashUtil;

/**
 * Cache key made of another key plus the night-mode bits of the UI mode. Two instances are equal
 * only when both parts match, and hashCode uses the same two parts.
 */
public final class UiModeSignature implements SignatureKey {
  public final int uiMode;
  public final SignatureKey key;

  public UiModeSignature(int uiMode, SignatureKey key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  public static SignatureKey create(Context context) {
    SignatureKey key = AppVersionSignature.signatureFor(context);
    // The mask drops the other uiMode bits, so only a change of night mode gives a different key.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, key);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The wrapped key's bytes go in first. Swapping the order would change every digest.
    key.updateDigest(messageDigest);

    // ByteBuffer writes big-endian. For example, UI_MODE_NIGHT_YES (0x20) is added as 00 00 00 20.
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
    return HashUtil.hash(key, uiMode);
  }
}
