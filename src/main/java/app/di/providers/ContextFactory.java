/*
 * Supplies the Context stored on AppModule through the javax.inject Provider interface, and throws
 * NullPointerException when the module holds no context.
 */
package app.di.providers;

import android.content.Context;

import javax.inject.Provider;

import java.util.Objects;

public final class ContextFactory implements Provider {
    public final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Context context = this.module.context;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
