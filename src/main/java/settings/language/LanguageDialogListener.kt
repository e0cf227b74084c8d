package settings.language

import app.dialog.DndDialog
import com.norsalor.altmessenger.ui.dashboard.settings.SettingsActivity

/**
 * Listener for the DND dialog; both paths dismiss only a dialog that is still showing.
 */
class LanguageDialogListener(val activity: SettingsActivity) : DndDialog.DndListener
{
    override fun onConfirm(doNotAskAgain: Boolean)
    {
        LanguagePresenter.updateLanguageRemotely(activity.presenter, true)
        activity.presenter.preferences.setDndDonotAskAgain(doNotAskAgain)
        if (activity.dndDialog.isShowing)
            activity.dndDialog.dismiss()
    }

    override fun onClose()
    {
        if (activity.dndDialog.isShowing)
            activity.dndDialog.dismiss()

        // Closing sends no request, so the DND switch has to be set back here.
        activity.refreshDndSwitch()
    }
}
