/*
 * Wraps one non-null object as a Glide Key: the disk digest gets the CHARSET bytes of its
 * toString, while equals and hashCode delegate to the object.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(Object object) {
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Digest and equality can disagree: Integer 5 and String "5" feed the same byte "5" into the
    // digest, yet the two keys are not equal.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if(o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey)o;
    	return object.equals(other.object);
  	}
  	return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
