/*
 * Empty marker interface; StorageModule implements it, and StorageModule.Builder.build returns
 * this type.
 */
package app.di.component;

public interface Analytics {
}
