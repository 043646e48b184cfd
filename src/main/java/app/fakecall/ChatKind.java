/*
 * Contract for objects that report a numeric kind code through getKind.
 */
package app.fakecall;

public interface ChatKind {
     int getKind();
}
