/*
 * Base fragment. onCreateView inflates getLayoutId() and binds ButterKnife views, keeping the
 * Unbinder that onDestroyView releases. onActivityCreated builds the progress dialog and passes
 * the host activity's intent to onArgumentsReady, which by default calls initViews. Visibility
 * reaches onVisibilityChanged both from onResume and from setUserVisibleHint.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalor.altmessenger.application.ApplicationLoader;

import app.dialog.ProgressDialog;
import app.di.component.AppDependencies;
import app.util.Logger;

public abstract class BaseFragment extends Fragment {
    /**
     * Created only in onActivityCreated, so it is null before then; showProgress and hideProgress
     * check for that.
     */
    public ProgressDialog dialog;
    public Unbinder unbinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new ProgressDialog(requireActivity());
        onArgumentsReady(savedInstanceState, requireActivity().getIntent());
    }

    @Override
    public void onDestroyView() {
        // Relies on onCreateView having run and set unbinder.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Nothing is forwarded unless isResumed() is true; becoming visible goes through onResume, which passes
        // getUserVisibleHint() on.
        if (isResumed()) {
            if (isVisibleToUser) {
                onResume();
            } else {
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * Layout resource that onCreateView inflates without attaching it to the container.
     */
    public abstract int getLayoutId();

    public AppDependencies getComponent() {
        // Casts the host's Application to ApplicationLoader, which throws ClassCastException for
        // any other Application class.
        return ((ApplicationLoader) requireActivity().getApplication()).appDependencies;
    }

    /**
     * Subclasses that override this must call super to keep initViews running.
     */
    public void onArgumentsReady(Bundle savedInstanceState, Intent startingIntent) {
        initViews();
    }

    public void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the current visible hint on, so a resume while hidden reports false.
        if (!getUserVisibleHint()) {
            onVisibilityChanged(false);
        } else {
            onVisibilityChanged(true);
        }
    }

    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void hideProgress() {
        // Exceptions from the dialog window are logged rather than thrown to the caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void showProgress() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                // Back presses and outside touches cannot close it; only hideProgress does.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
