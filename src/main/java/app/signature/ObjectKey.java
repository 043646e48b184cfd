package app.signature;

import cache.SignatureKey;

import java.security.MessageDigest;

import util.Preconditions;

public final class ObjectKey implements SignatureKey {
  public final Object object;

  public ObjectKey(Object object) {
    // The object must be non-null, because every other method dereferences it without a check.
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest uses toString but equals uses the object's own equals, so unequal objects with
    // the same text give identical digest bytes.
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
