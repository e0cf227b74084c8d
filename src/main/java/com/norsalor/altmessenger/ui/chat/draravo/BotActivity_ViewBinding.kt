/*
 * Wires BotActivity's toolbar, send button and message field to handlers as soon as the binding is
 * constructed, and detaches them in unbind. A toolbar tap opens BotProfileActivity for a result
 * and passes the bot's details. The send button and the keyboard's send action both call
 * sendBotMessage. The editor listener first checks the presenter's offline flag. All three views
 * are looked up in init, so the layout must already contain their ids when the binding is built.
 */
package com.norsalor.altmessenger.ui.chat.draravo

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.util.AppUtils
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding

class BotActivity_ViewBinding(
    activity: BotActivity,
    view: View
) : BaseActivity_ViewBinding(
    activity, view
) {
    private var target: BotActivity? = activity
    /**
     * The three view fields are kept only so unbind can remove the listeners that init attached.
     */
    private var toolbar: View? = null
    private var sendButton: View? = null
    private var messageField: TextView? = null
    override fun unbind() {
        // `target` here is BaseActivity_ViewBinding's public field (Kotlin resolves to it): super.unbind clears it.
        target ?: throw IllegalStateException("Bindings already cleared.")
        // Each listener is removed before its reference is dropped, and super.unbind runs last so
        // the base binding's cleanup follows this class's.
        toolbar!!.setOnClickListener(null)
        toolbar = null
        sendButton!!.setOnClickListener(null)
        sendButton = null
        messageField!!.setOnEditorActionListener(null)
        messageField = null
        super.unbind()
    }

    init {
        // findRequiredView fails when the id is absent from the layout; the quoted text names the
        // handler in that error.
        toolbar = Utils.findRequiredView(view, R.id.toolbar, "method 'viewProfile'")
        // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
        // double tap opens one profile screen.
        toolbar!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                val context = activity.context
                val imageUrl = activity.receiverImageUrl
                val name = activity.getString(R.string.text_draravo)
                val botJid = activity.receiverJid
                // These extra keys are the same ones BotProfileActivity.setupSession reads back.
                val intent = Intent(context, BotProfileActivity::class.java)
                intent.putExtra("chat_type", ChatType.BOT)
                intent.putExtra("color_code", "#FFFFFF")
                intent.putExtra("image_url", imageUrl)
                intent.putExtra("name", name)
                intent.putExtra("bot_jid", botJid)
                // When a chat clear has happened, the profile screen answers this request with
                // RESULT_OK and a clear_chat_done extra (see its onBackPressed).
                activity.startActivityForResult(intent, 1028)
            }
        })
        sendButton = Utils.findRequiredView(view, R.id.ivSend, "method 'sendBotMessage'")
        sendButton!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                activity.sendBotMessage()
            }
        })

        // The view under this id must be a TextView, or the cast throws.
        messageField = Utils.findRequiredView(view, R.id.draravoEtMessage, "method 'onEditorAction\$app_productionRelease'") as TextView
        messageField!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?) : Boolean{
                // While offline, only the toast is shown and the action is otherwise ignored,
                // whatever its id.
                if (activity.presenter.isOffline) {
                    AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection))
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val imm: InputMethodManager =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // toggleSoftInput flips the keyboard, so DONE hides it when shown and
                        // shows it when hidden.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    }
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        activity.sendBotMessage()
                    }

                }
                // True is returned for every action, including offline and unhandled ids, so the
                // editor never applies its own default for them.
                return true
            }


        })

    }
}
