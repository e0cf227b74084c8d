/*
 * Wraps one RemoteView in a public, mutable field.
 */
package app.di.providers;

import app.chat.groupupdate.RemoteView;

public class ItemHolder {
    public RemoteView item;

    public ItemHolder(RemoteView item) {
        this.item = item;
    }

}
