/*
 * Stateless row whose queries all return constants: view type 16, span 0, no badge and layout id
 * 11.
 */
package app.fakecall;

public class HeaderItem implements ListRow {

  @Override
  public int getViewType() {
    return 16;
  }

  @Override
  public int getSpanSize() {
    return  0;
  }

  @Override
  public String getBadge() {
    return null;
  }

  @Override
  public int getLayoutId() {
      return 11;
  }
}
