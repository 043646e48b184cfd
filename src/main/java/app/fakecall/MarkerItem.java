/*
 * Type whose only behavior is reporting kind 1.
 */
package app.fakecall;

public class MarkerItem implements ChatKind {

  @Override
  public int getKind() {
    return 1;
  }
}
