/*
 * Holder whose bind does nothing, so its item view stays as inflated.
 */
package app.search;

import android.view.View;

public class ConcreteViewHolder extends BaseViewHolder {
    public ConcreteViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bind(int position) {

    }
}
