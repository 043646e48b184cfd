/*
 * Empty abstract class: it declares no members and cannot be instantiated directly.
 */
package app.fakecall;

public abstract class ChatBase {
}
