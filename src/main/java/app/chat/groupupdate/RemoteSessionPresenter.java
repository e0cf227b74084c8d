/*
 * Sends a group info update IQ and reports the notify flag from the reply to a RemoteView. The
 * constructor stores only the context, and both getUserJid and the send task read from session, so
 * session must be set before use.
 */
package app.chat.groupupdate;

import android.content.Context;

import com.norsalor.altmessenger.R;

import app.chat.data.DataManager;
import app.search.BasePresenter;
import app.util.AppUtils;
import app.util.BaseObserver;
import io.reactivex.Observable;

public class RemoteSessionPresenter extends BasePresenter<RemoteView> {


    public DataManager session;
    public Context context;
    public String clientId;
    public String cachedJid;

    public RemoteSessionPresenter(Context context) {
        this.context=context;
    }

    public String getUserJid() {
        if(cachedJid==null){
            cachedJid= session.getCurrentUserJid();
        }
        return cachedJid;
    }



    public void  sendRequest(String target, String groupName, boolean isLogout){
        if (!AppUtils.isNetworkAvailable(context)) {

            view.showError(context.getString(R.string.no_internet_connection));
        }else{
            // isLogout is boxed and captured so the observer can pass it to showResult unchanged,
            // beside the flag mapped from the reply.
            Boolean notify=isLogout;

            Observable sendObs = Observable.fromCallable(new SendIqCallable(this, "o","",target));
            subscribeAsync(sendObs.map(IqResultMapper.INSTANCE), new BaseObserver(this) {
                @Override
                public void onNext(Object o) {
                    Boolean notify2=(Boolean)o;

                    view.showResult(notify2, notify);
                }
            });
        }
    }
}
