/*
 * Empty marker interface; NetworkModule implements it and its Builder returns this type.
 */
package app.di.component;

public interface Capability {
}
