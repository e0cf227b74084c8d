/*
 * Forwards a click to the static method p, passing owner, action and callback cast to their
 * declared types. Ids 0 and 1 make the same call, and other ids throw.
 */
package droidninja.filepicker.adapters;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public final Object action;

    public final Object callback;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            a0.a.i.b.p((a0.a.i.b) this.owner, (a0.a.l.b) this.action, (a0.a.i.b.a) this.callback);
        } else if (i == 1) {
            a0.a.i.b.p((a0.a.i.b) this.owner, (a0.a.l.b) this.action, (a0.a.i.b.a) this.callback);
        } else {
            throw null;
        }
    }

    /**
     * Arguments fill owner, action and callback in order. The clicked View is never passed on.
     */
    public ActionClickListener(int id, Object obj, Object obj2, Object obj3) {
        this.id = id;
        this.owner = obj;
        this.action = obj2;
        this.callback = obj3;
    }
}
