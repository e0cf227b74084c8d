/*
 * Drives the screen where a user composes a poll for a group: a question, up to six choices
 * starting with two, a duration and an optional emailed report. setupSession reads the group
 * extras and builds an empty form, and onSessionReady creates the presenter, which submitPoll and
 * the preview rely on later. Every edit to the choices or the duration ends in onSuccess, which
 * decides from optionsList and messagePoll whether Preview is enabled. submitPoll validates the
 * form, drops a trailing blank choice, passes everything to the presenter and sends the create
 * request through its data manager and observer. As a PollDetailView the activity closes with
 * RESULT_OK in showPollId and shows a toast in showError.
 */
package com.norsalor.altmessenger.ui.chat.group.poll

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.CreatePollOptionAdapter

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.applyHashTagSpanEditText
import app.ui.listener.ItemClickListener
import app.network.dto.PollCreateRequest
import app.createpoll.ui.CreatePollTimeListener
import app.createpoll.ui.EmailToggleListener
import app.createpoll.ui.KeypadLayoutListener
import app.appreciate.callback.AppreciationCallbacks
import app.appreciate.callback.option.SelectableOption
import app.chat.task.presenter.CreatePollObserver
import app.chat.task.presenter.CreatePollPresenter
import app.chat.task.presenter.CreatePollResponseMapper
import app.chat.task.view.PollDetailView
import app.chat.task.view.Refreshable
import app.util.Analytics
import app.util.AppUtils
import app.util.Logger
import kotlinx.android.synthetic.main.activity_create_poll.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class CreatePollActivity : BaseActivity(), PollDetailView, ItemClickListener, Refreshable,
    AppreciationCallbacks, View.OnClickListener {

    companion object {
        private val logTag = CreatePollActivity::class.java.simpleName
    }

    /**
     * Set to the activity itself at the start of setupSession; the button styling and the time
     * picker read it.
     */
    lateinit var mContext: Context

    /**
     * Created in onSessionReady; submitPoll, the preview and the onStop and onDestroy callbacks
     * all use it.
     */
    lateinit var presenter: CreatePollPresenter

    var typeface: Typeface? = null
    /**
     * Formats the end time shown under the duration buttons; rebuilt in resetForm and onResume so
     * it follows the device's 12 or 24 hour setting.
     */
    var dateFormat: SimpleDateFormat? = null

    /**
     * The poll being built. An expiryTime of 0 means no duration has been chosen yet, which keeps
     * Preview disabled and blocks submit.
     */
    var messagePoll: MessagePoll? = null
    /**
     * Choices shown in the list. The same list is handed to the adapter, so every change here is
     * followed by a notify call on optionAdapter.
     */
    private var optionsList: ArrayList<SelectableOption>? = null
    private var optionAdapter: CreatePollOptionAdapter? = null

    /**
     * Duration button that is currently highlighted, or null before any was pressed;
     * unhighlightButton needs it set.
     */
    var selectedButton: Button? = null
    private var groupType: GroupType? = null

    private var groupJid: String? = null
    private var groupName: String? = null

    var previewDialog: PollPreviewDialog? = null

    private val PATTERN_HASHTAG: Pattern =
        Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")

    /**
     * Hashtag span color; stays black until setupSession loads the primary theme color.
     */
    private var primaryColor = Color.BLACK

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_poll
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        mContext = this

        showHomeAsUp()
        setToolbarTitle(getString(R.string.create_poll))

        // Without an intent there are no group details, so the screen closes at once. The extras
        // read below are later unwrapped with !! in submitPoll.
        if (intent == null) {
            finish()
            return
        } else {
            groupType = intent.getSerializableExtra("group_type") as GroupType
            groupJid = intent.getStringExtra("group_jid")
            groupName = intent.getStringExtra("group_name")
        }

        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)

        // From API 26 the font is loaded from resources directly; older versions go through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = mContext.resources.getFont(R.font.open_sans_semibold)
        } else {
            typeface = ResourcesCompat.getFont(mContext, R.font.open_sans_semibold)
        }

        // Builds the empty form, including the options list and adapter, before the listeners
        // below are attached.
        resetForm()

        btnCreatePollAddMoreChoice.setOnClickListener(this)
        btnCreatePoll1hr.setOnClickListener(this)
        btnCreatePoll2hrs.setOnClickListener(this)
        btnCreatePoll6hrs.setOnClickListener(this)
        btnCreatePoll12hrs.setOnClickListener(this)
        btnCreatePoll1day.setOnClickListener(this)
        btnCreatePoll2days.setOnClickListener(this)
        btnCreatePoll1week.setOnClickListener(this)
        btnCreatePoll1month.setOnClickListener(this)
        btnCreatePollCustomTime.setOnClickListener(this)
        btnCreatePollPreview.setOnClickListener(this)
        btnCreatePollSubmit.setOnClickListener(this)
        tvAddAnotherEmailId.setOnClickListener(this)
        ivDeleteAnotherEmail.setOnClickListener(this)

        checkBoxSendReport.setOnCheckedChangeListener(EmailToggleListener(this))
        checkBoxSendReport.isChecked = false

        // Consumes Enter only while the question spans more than one line; see
        // EnterSubmitListener.
        etPollCreateQuestionItem.setOnEditorActionListener(EnterSubmitListener.getInstance())

        etPollCreateQuestionItem.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Hashtag spans are only applied when the question has text.
                if (s.isEmpty())
                    return

                applyHashTagSpanEditText(
                    etPollCreateQuestionItem, PATTERN_HASHTAG, primaryColor, typeface
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Trim leading and trailing new lines and spaces for question field
                val trimWhiteSpaces = s.toString()
                val length = trimWhiteSpaces.length

                // A trailing newline trims the whole text, e.g. "Lunch?\n" becomes "Lunch?".
                // setText runs this watcher again, but the trimmed text matches none of the
                // branches, so it stops there.
                if (length > 0 && trimWhiteSpaces[length - 1] == '\n') {
                    etPollCreateQuestionItem.setText(trimWhiteSpaces.trim { it <= ' ' })
                    etPollCreateQuestionItem.setSelection(etPollCreateQuestionItem.text!!.length)
                } else if (length == 1 && trimWhiteSpaces[length - 1] == ' ') {
                    etPollCreateQuestionItem.setText(trimWhiteSpaces.trim { it <= ' ' })
                    etPollCreateQuestionItem.setSelection(etPollCreateQuestionItem.text!!.length)
                } else if (length > 1 && trimWhiteSpaces[length - 2] == ' ' && trimWhiteSpaces[length - 1] == ' ') {
                    etPollCreateQuestionItem.setText(
                        String.format(
                            Locale.US, "%s ", trimWhiteSpaces.trim { it <= ' ' }
                        )
                    )
                    etPollCreateQuestionItem.setSelection(etPollCreateQuestionItem.text!!.length)
                }
            }
        })

        // Stops the parent from intercepting touches that start in the question field, so
        // scrolling inside the field is not taken by the scroll view.
        etPollCreateQuestionItem.setOnTouchListener(ParentTouchBlocker.getInstance())

        // Any touch on the scroll view itself hands interception back to the question field's
        // parent; returning false leaves the touch to normal handling.
        svCreatePoll.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                etPollCreateQuestionItem.parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
        })

        svCreatePoll.viewTreeObserver.addOnGlobalLayoutListener(KeypadLayoutListener(this))
    }

    /**
     * Wires the presenter to this view and the app settings; it has to run before submitPoll or
     * the preview, which dereference presenter.
     */
    override fun onSessionReady() {
        val applicationComponent = getAppComponent()
        appData = applicationComponent.settings
        presenter = CreatePollPresenter(applicationComponent.context).apply {
            view = this@CreatePollActivity
            preferences = applicationComponent.settings
            dataManager = applicationComponent.settings
        }
    }

    /**
     * A refresh request simply resubmits the form.
     */
    override fun refresh() {
        submitPoll()
    }

    override fun onSuccess() {
        // If any option is empty then disable Preview option
        // Size of options should be greater than one as two empty options will always be added first time
        var makePreviewEnabled = false

        // Preview is enabled only with a chosen duration, at least two choices and no blank
        // choice, except a blank last one when there are more than two. E.g. ["A","B",""] ends
        // true because the blank last entry is skipped; ["A","","C"] breaks at index 1 and ends
        // false; ["","B"] breaks at index 0 and ends false.
        if (this.optionAdapter != null) {
            if (this.messagePoll!!.expiryTime != 0L) {
                val optionsCount = this.optionsList!!.size
                if (optionsCount >= 2) {
                    for (i in 0 until optionsCount) {
                        if (TextUtils.isEmpty(this.optionsList!![i].value)) {
                            if (i == optionsCount - 1 && optionsCount > 2) {
                                // If last item is empty then continue... Reason: Last item would be deleted
                            } else {
                                makePreviewEnabled = false
                                break
                            }
                        } else {
                            makePreviewEnabled = true
                        }
                    }
                }
            }
        }

        Logger.d(logTag, "Make preview Enabled $makePreviewEnabled")

        // Alpha 0.5 together with isClickable false is how buttons on this screen are shown
        // disabled.
        if (makePreviewEnabled) {
            btnCreatePollPreview.alpha = 1f
            btnCreatePollPreview.isClickable = true
        } else {
            btnCreatePollPreview.alpha = .5f
            btnCreatePollPreview.isClickable = false
        }
    }

    private fun addOption() {
        // Hides the keypad through onCancel, then toggles the soft input with SHOW_IMPLICIT when a
        // focused view has a window token.
        onCancel()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        }

        // At most six choices. The new one is blank and labelled with the choice string and its
        // 1-based number, so with three choices the new one gets 4; reaching six greys out the add
        // button, and a further press only shows a toast.
        if (this.optionsList != null) {
            if (this.optionsList!!.size < 6) {
                val option = SelectableOption()
                option.label =
                    resources.getString(R.string.choice) + " " + (this.optionsList!!.size + 1)
                option.value = ""
                this.optionsList!!.add(option)

                if (this.optionsList!!.size == 6) {
                    btnCreatePollAddMoreChoice.alpha = .5f
                    btnCreatePollAddMoreChoice.isClickable = false
                }

                this.optionAdapter!!.notifyItemInserted(this.optionsList!!.size - 1)
            } else {
                AppUtils.showToast(
                    this,
                    resources.getString(R.string.poll_cannot_add_more_options)
                )
            }
        }

        // Re-evaluates Preview; a previous last choice that is blank is no longer last and now
        // counts against it.
        onSuccess()
    }

    /**
     * Puts the form back to its start state: a fresh MessagePoll with no expiry, two blank choices
     * with a new adapter, no highlighted duration, no end time and the report section unchecked
     * and hidden. Called at setup and from the reset menu item.
     */
    fun resetForm() {
        this.messagePoll = MessagePoll()
        this.messagePoll!!.expiryTime = 0
        this.messagePoll!!.question = ""

        etPollCreateQuestionItem.setText("")
        tilPollCreateQuestionItem.error = null
        tilPollCreateQuestionItem.isErrorEnabled = false

        btnCreatePollPreview.isClickable = false
        btnCreatePollPreview.alpha = .5f
        btnCreatePollAddMoreChoice.alpha = 1f
        btnCreatePollAddMoreChoice.isClickable = true

        optionsList = ArrayList()
        (0..1).map {
            val option = SelectableOption()
            option.label = resources.getString(R.string.choice) + " " + (it + 1)
            optionsList!!.add(option)
        }

        optionAdapter =
            CreatePollOptionAdapter(this, optionsList!!, this, this)
        rvCreatePoll.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        rvCreatePoll.adapter = optionAdapter

        dateFormat =
            if (DateFormat.is24HourFormat(this)) {
                SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.getDefault())
            } else {
                SimpleDateFormat("dd MMM yyyy | hh:mm a", Locale.getDefault())
            }

        // unhighlightButton dereferences selectedButton, hence the null check.
        if (selectedButton != null) {
            unhighlightButton()
        }

        tvCreatePollEndsOnTime.text = ""

        checkBoxSendReport.isChecked = false
        etMyEmail.setText("")
        etAnotherEmail.setText("")
        etMyEmail.visibility = View.GONE
        tvAddAnotherEmailId.visibility = View.GONE
        layoutAnotherEmail.visibility = View.GONE
    }

    /**
     * Restores the gray border and dark text on selectedButton; callers must check that it is not
     * null first.
     */
    fun unhighlightButton() {
        selectedButton!!.background = mContext.getDrawable(R.drawable.poll_button_gray_border)
        selectedButton!!.setTextColor(ContextCompat.getColor(mContext, R.color.textColorBlack80))
    }

    /**
     * Validates and sends the poll. Errors on the question or choices are shown in place and stop
     * the submit; a missing duration or a bad email shows a toast instead.
     */
    fun submitPoll() {
        val question = etPollCreateQuestionItem.text.toString().trim { it <= ' ' }
        var isError = false

        if (TextUtils.isEmpty(question)) {
            tilPollCreateQuestionItem.isErrorEnabled = true
            tilPollCreateQuestionItem.error =
                resources.getString(R.string.please_enter_question)
            isError = true
        } else {
            tilPollCreateQuestionItem.error = null
            tilPollCreateQuestionItem.isErrorEnabled = false
        }

        val optionsCount = this.optionsList!!.size
        var removeLast = false

        // Empty choices get selected set to true and filled ones false, and notifyDataSetChanged
        // below redraws the list with these flags. A blank last choice is skipped when there are
        // more than two, and removed once the duration check passes.
        for (i in 0 until optionsCount) {
            val option = this.optionsList!![i]

            if (!isError) {
                if (option.selected)
                    isError = true
            }

            if (TextUtils.isEmpty(option.value)) {
                if (optionsCount > 2 && i == optionsCount - 1) {
                    removeLast = true
                    continue
                }
                option.selected = true
                isError = true
            } else {
                option.selected = false
            }
        }

        if (isError) {
            optionAdapter!!.notifyDataSetChanged()
            return
        }

        // Without a chosen duration the poll cannot be sent; this runs after the field checks so
        // their errors are shown first.
        if (this.messagePoll!!.expiryTime == 0L) {
            AppUtils.showToast(this, resources.getString(R.string.enter_expiry_time))
            return
        }

        // E.g. ["A","B",""] is sent as ["A","B"].
        if (removeLast) {
            this.optionsList!!.removeAt(optionsCount - 1)
        }

        val emailIDs = StringBuilder()
        emailIDs.setLength(0)
        if (checkBoxSendReport.isChecked) {
            if (etMyEmail.text.isNotEmpty()) {
                if (AppUtils.isValidEmail(etMyEmail.text.toString())) {
                    emailIDs.append(etMyEmail.text)
                } else {
                    showError("Enter a valid email address")
                    return
                }
            }
            if (etAnotherEmail.text.isNotEmpty()) {
                if (AppUtils.isValidEmail(etAnotherEmail.text.toString())) {
                    if (emailIDs.isNotEmpty()) emailIDs.append(",")
                    emailIDs.append(etAnotherEmail.text)
                } else {
                    showError("Enter a valid email address")
                    return
                }
            }
        }


        this.messagePoll!!.limit = 1

        // Runs before the request is built, so messagePoll is passed on only after the presenter
        // has been given the choices and trimmed question.
        this.presenter.buildPoll(
            this.optionsList!!,
            this.messagePoll!!,
            etPollCreateQuestionItem.text.toString().trim { it <= ' ' }
        )

        // These were read from the intent in setupSession; a missing extra throws here.
        val groupType = this.groupType!!
        val groupJid = this.groupJid!!
        val groupName = this.groupName!!
        val messagePoll = this.messagePoll!!
        val emails = emailIDs.toString()

        // Offline, only an error is shown and nothing is sent. Otherwise progress is shown and the
        // create call, mapped through CreatePollResponseMapper, is subscribed with a
        // CreatePollObserver, both built on the presenter.
        if (!NetworkUtil.isConnected()) {
            presenter.view!!.showError(
                presenter.context.getString(R.string.no_internet_connection)
            )
        } else {
            presenter.view!!.showProgress()
            val dataManager = presenter.dataManager
            presenter.subscribe(
                dataManager.createPoll(
                    dataManager.getAuthToken(),
                    PollCreateRequest(groupType, groupJid, groupName, messagePoll, emails)
                ).switchMap(CreatePollResponseMapper(presenter)),
                CreatePollObserver(presenter, presenter)
            )
        }
    }

    /**
     * A failure callback adds one more blank choice through addOption.
     */
    override fun onFailure() {
        addOption()
    }

    /**
     * Logs a creation event when the user name returned for the current jid is not blank, then
     * closes with RESULT_OK and an Inserted_Message_Id extra of null.
     */
    override fun showPollId(pollId: Long?) {
        val presenter = this.presenter
        val userName = AppUtils.getUsername(UserConfigManager.jid)
        if (AppUtils.isNotBlank(userName)) {
            Analytics.logEvent(
                presenter.context,
                "User_create_poll",
                UserConfigManager.username.toString(),
                userName
            )
        }
        val result = Intent()
        result.putExtra("Inserted_Message_Id", null as Serializable?)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showError(error: String) {
        AppUtils.showToast(this, error)
    }

    /**
     * Delete taps remove the choice and renumber the rest, e.g. deleting the second of four leaves
     * three labelled 1, 2 and 3. Dropping below six re-enables the add button, and onSuccess
     * re-evaluates Preview.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (view.id == R.id.ivPollCreateOptionItemDelete) {
            if (position >= 0 && position < this.optionsList!!.size) {
                if (position < this.optionsList!!.size) {
                    this.optionsList!!.removeAt(position)

                    val items = ArrayList<SelectableOption>()
                    for (i in 0 until this.optionsList!!.size) {
                        val option = this.optionsList!![i]
                        option.label = resources.getString(R.string.choice) + " " + (i + 1)
                        items.add(option)
                    }
                    this.optionsList!!.clear()
                    this.optionsList!!.addAll(items)
                    this.optionAdapter!!.notifyDataSetChanged()
                } else {
                    this.optionsList!!.removeAt(position)
                    this.optionAdapter!!.notifyItemRangeRemoved(position, 1)
                }

                if (this.optionsList!!.size < 6) {
                    btnCreatePollAddMoreChoice.alpha = 1f
                    btnCreatePollAddMoreChoice.isClickable = true
                }
                onSuccess()
            }
        }
    }

    /**
     * Hide keypad
     */
    override fun onCancel() {
        // Does nothing when no view has focus or the focused view has no window token.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
    }

    /**
     * Handles all the views registered in setupSession: add choice, the nine duration buttons,
     * preview, submit and showing or hiding the second email field.
     */
    override fun onClick(v: View) {
        // Stays 0 for the custom time button, so this method sets no expiry in that case.
        var timeInMillis = 0L

        when (v.id) {
            R.id.btnCreatePollAddMoreChoice -> addOption()
            R.id.btnCreatePoll1hr,
            R.id.btnCreatePoll2hrs,
            R.id.btnCreatePoll6hrs,
            R.id.btnCreatePoll12hrs,
            R.id.btnCreatePoll1day,
            R.id.btnCreatePoll2days,
            R.id.btnCreatePoll1week,
            R.id.btnCreatePoll1month,
            R.id.btnCreatePollCustomTime -> {
                val currentButton = v as Button

                if (selectedButton != null) {
                    unhighlightButton()
                }

                // Hide keyboard
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    etPollCreateQuestionItem.windowToken, 0
                )

                // The pressed duration button is highlighted after the previous one is reset, so
                // only one looks selected.
                currentButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                currentButton.setTextColor(ContextCompat.getColor(mContext, android.R.color.white))

                selectedButton = currentButton

                when (currentButton.id) {
                    R.id.btnCreatePoll1hr -> timeInMillis = TimeUnit.HOURS.toMillis(1)
                    R.id.btnCreatePoll2hrs -> timeInMillis = TimeUnit.HOURS.toMillis(2)
                    R.id.btnCreatePoll6hrs -> timeInMillis = TimeUnit.HOURS.toMillis(6)
                    R.id.btnCreatePoll12hrs -> timeInMillis = TimeUnit.HOURS.toMillis(12)
                    R.id.btnCreatePoll1day -> timeInMillis = TimeUnit.DAYS.toMillis(1)
                    R.id.btnCreatePoll2days -> timeInMillis = TimeUnit.DAYS.toMillis(2)
                    R.id.btnCreatePoll1week -> timeInMillis = TimeUnit.DAYS.toMillis(7)
                    // A month is the number of days in the current month of the adjusted date,
                    // e.g. 28 days in a non-leap February gives 2,419,200,000 ms.
                    R.id.btnCreatePoll1month -> {
                        val c = Calendar.getInstance()
                        // configExpiryMillis is added to the device clock only when
                        // configExpiryValid is set; the same base is used for the custom picker
                        // and for the expiry below.
                        c.timeInMillis = if (ConnectionManager.configExpiryValid) {
                            System.currentTimeMillis() + ConnectionManager.configExpiryMillis
                        } else {
                            System.currentTimeMillis()
                        }
                        val daysInCurrentMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH)
                        timeInMillis = TimeUnit.DAYS.toMillis(daysInCurrentMonth.toLong())
                    }
                    R.id.btnCreatePollCustomTime -> {
                        val currentCalender = Calendar.getInstance()
                        currentCalender.timeInMillis = if (ConnectionManager.configExpiryValid) {
                            System.currentTimeMillis() + ConnectionManager.configExpiryMillis
                        } else {
                            System.currentTimeMillis()
                        }

                        // The dialog opens at the adjusted current hour and minute;
                        // CreatePollTimeListener is given this activity and that calendar.
                        TimePickerDialog(
                            mContext, CreatePollTimeListener(this, currentCalender),
                            currentCalender[Calendar.HOUR_OF_DAY],
                            currentCalender[Calendar.MINUTE],
                            DateFormat.is24HourFormat(this)
                        ).show()
                    }
                }

                // Expiry is the adjusted current time plus the duration, e.g. the 2 hrs button
                // adds 7,200,000 ms; the duration itself is also kept in
                // initiatedAndExpiryTimeDifference.
                if (timeInMillis != 0L) {
                    this.messagePoll!!.initiatedAndExpiryTimeDifference = timeInMillis
                    this.messagePoll!!.expiryTime = (if (ConnectionManager.configExpiryValid) {
                        System.currentTimeMillis() + ConnectionManager.configExpiryMillis
                    } else {
                        System.currentTimeMillis()
                    }) + timeInMillis

                    val expiryTimeString = dateFormat!!.format(
                        Date(this.messagePoll!!.expiryTime)
                    )
                    tvCreatePollEndsOnTime.text = expiryTimeString
                }

                // Runs for the custom button too, before a time is picked, using whatever expiry
                // was set earlier.
                onSuccess()
            }
            // Preview builds a separate MessagePoll from only the non-empty choices, so
            // messagePoll and optionsList are not changed; any earlier preview dialog is dismissed
            // first.
            R.id.btnCreatePollPreview -> {
                val poll = MessagePoll()
                poll.expiryTime = this.messagePoll!!.expiryTime

                val options = ArrayList<SelectableOption>()
                for (i in 0 until this.optionsList!!.size) {
                    val newOption = this.optionsList!![i]
                    if (!TextUtils.isEmpty(newOption.value))
                        options.add(newOption)
                }

                AppUtils.dismissDialog(previewDialog)

                presenter.buildPoll(
                    options,
                    poll,
                    etPollCreateQuestionItem.text.toString().trim { it <= ' ' })

                previewDialog = PollPreviewDialog(
                    this, this, poll, UserConfigManager.nickname
                )
                previewDialog!!.show()
            }
            R.id.btnCreatePollSubmit -> {
                submitPoll()
            }
            // The second email field is shown in place of its add link, and the delete icon below
            // reverses this.
            R.id.tvAddAnotherEmailId -> {
                tvAddAnotherEmailId.visibility = View.GONE
                layoutAnotherEmail.visibility = View.VISIBLE
            }
            R.id.ivDeleteAnotherEmail -> {
                tvAddAnotherEmailId.visibility = View.VISIBLE
                layoutAnotherEmail.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = this.menuInflater
        inflater.inflate(R.menu.menu_poll_create, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Clears the presenter's subscriptions before the activity is destroyed.
        presenter.clearDisposables()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The reset menu item clears the whole form through resetForm.
        if (item.itemId == R.id.action_reset_poll_creation) {
            this.resetForm()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Rebuilt in case the 12 or 24 hour setting changed while the screen was away; an end time
        // already shown keeps its old format.
        dateFormat =
            if (DateFormat.is24HourFormat(this)) {
                SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.getDefault())
            } else {
                SimpleDateFormat("dd MMM yyyy | hh:mm a", Locale.getDefault())
            }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Calls the presenter's disposeUpdate each time the activity stops.
        presenter.disposeUpdate()

        super.onStop()
    }
}
