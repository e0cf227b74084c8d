/*
 * Empty marker interface; SettingsModule implements it.
 */
package app.di.component;

public interface Feature {
}
