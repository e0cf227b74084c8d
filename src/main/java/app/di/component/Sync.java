/*
 * Empty marker interface; ConfigModule implements it and its Builder returns this type.
 */
package app.di.component;

public interface Sync {
}
