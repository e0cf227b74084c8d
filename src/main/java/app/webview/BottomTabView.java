/*
 * Bottom navigation tab made of an inflated layout with an icon, a label and a count badge, plus a
 * string identifier for the caller to set and read.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalor.altmessenger.R;

public class BottomTabView extends FrameLayout {

    public TextView counter;
    public String identifier;
    public ImageView icon;
    public TextView label;

    public BottomTabView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The throwaway LinearLayout only supplies layout params during inflation; attachToRoot is
        // false, so the view is added by hand below.
        View childLayout = inflater.inflate(R.layout.custom_bottom_tab_view, new LinearLayout(context), false);

        icon = childLayout.findViewById(R.id.ivIcon);
        label = childLayout.findViewById(R.id.tvLabel);
        counter = childLayout.findViewById(R.id.tvCounter);
        // The badge starts GONE; setCounter later switches it between INVISIBLE and VISIBLE.
        counter.setVisibility(View.GONE);
        addView(childLayout);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setCounter(long count) {
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the
        // layout.
        if (count <= 0) {
            counter.setVisibility(View.INVISIBLE);
            return;
        }

        // Counts are capped for display: 150 shows "99+", 42 shows "42".
        if (count > 99) {
            counter.setText("99+");
        } else {
            counter.setText(String.valueOf(count));
        }

        counter.setVisibility(View.VISIBLE);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setTabImage(int i) {
        try {
            icon.setImageResource(i);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setTabText(String text) {
        // The label is made visible each time text is set.
        label.setVisibility(View.VISIBLE);
        label.setText(text);
    }
}
