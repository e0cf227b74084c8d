/*
 * Forwards a click to the static method p, passing owner, holder and data cast to their declared
 * types. Ids 0 and 1 make the same call, and other ids throw.
 */
package droidninja.filepicker.adapters;

import android.view.View;

public final class GroupActionClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public final Object holder;

    public final Object data;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            a0.a.i.g.p((a0.a.i.g) this.owner, (a0.a.i.g.a) this.holder, (a0.a.l.d) this.data);
        } else if (i == 1) {
            a0.a.i.g.p((a0.a.i.g) this.owner, (a0.a.i.g.a) this.holder, (a0.a.l.d) this.data);
        } else {
            throw null;
        }
    }

    /**
     * Arguments fill owner, holder and data in order. The clicked View is never passed on.
     */
    public GroupActionClickListener(int id, Object obj, Object obj2, Object obj3) {
        this.id = id;
        this.owner = obj;
        this.holder = obj2;
        this.data = obj3;
    }
}
