/*
 * Abstract class with no fields or methods, so only a subclass of it could be instantiated.
 */
package app.fakecall;

public abstract class ResourceBase {
}
