/*
 * A base activity that formats last-seen times as today, yesterday or a full date, each followed
 * by a US-locale 12-hour time. It also posts a visibility event when started.
 */
package app.chat.time;

import android.content.Intent;
import android.os.Bundle;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class TimeStampActivity extends BaseActivity {

    /**
     * SimpleDateFormat is not thread-safe, and these instances are shared by the activity, so
     * format from a single thread.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
    }

    public String formatLastSeen(long time) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        // cal now holds yesterday's midnight. Example: 09:15 yesterday falls between the two
        // bounds and gives text_yesterday_at plus "9:15 AM". A time exactly at today's midnight
        // fails both strict checks and falls to the date branch.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return (time > today)
            ? getString(R.string.text_today_at) + " " + timeFormat.format(time)
            : (time < today && (time > cal.getTimeInMillis()))
                ? getString(R.string.text_yesterday_at) + " " + timeFormat.format(time)
                : getString(R.string.last_seen_date_time, dateFormat.format(time), timeFormat.format(time));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event is posted to the default EventBus every time the activity becomes visible.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ScreenVisibilityEvent(true));
    }

}
