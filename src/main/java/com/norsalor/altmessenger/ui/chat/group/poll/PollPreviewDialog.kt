package com.norsalor.altmessenger.ui.chat.group.poll

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.task.view.Refreshable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessagePoll

/**
 * Shows the poll as it will be sent: the question, each choice in order, and the creator's name.
 * Submit closes the dialog and hands over to refreshable, which sends the poll; Edit only closes
 * it, so the form can be changed.
 */
class PollPreviewDialog(
    context: Context,
    private val refreshable: Refreshable,
    private val poll: MessagePoll,
    private val creatorName: String?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_poll_preview)

        findViewById<TextView>(R.id.tvPollPreviewQuestion).text = poll.question
        findViewById<TextView>(R.id.tvPollPreviewCreator).text = creatorName ?: ""
        val layoutOptions = findViewById<LinearLayout>(R.id.layoutPollPreviewOptions)
        layoutOptions.removeAllViews()
        val choices = poll.choices
        if (choices != null) {
            for (choice in choices) {
                val tvChoice = TextView(context)
                tvChoice.text = choice.text
                tvChoice.setPadding(0, 8, 0, 8)
                layoutOptions.addView(tvChoice)
            }
        }
        findViewById<TextView>(R.id.tvPollPreviewEdit).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvPollPreviewSubmit).setOnClickListener {
            dismiss()
            refreshable.refresh()
        }
    }
}
