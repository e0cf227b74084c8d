/*
 * Empty marker interface; CloudModule implements it and its Builder returns this type.
 */
package app.di.component;

public interface Logging {
}
