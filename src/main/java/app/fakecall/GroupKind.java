/*
 * A ChatKind whose getKind always returns 2, holding no other data.
 */
package app.fakecall;

public class GroupKind implements ChatKind {
    @Override
    public int getKind() {
        return 2;
    }
}
