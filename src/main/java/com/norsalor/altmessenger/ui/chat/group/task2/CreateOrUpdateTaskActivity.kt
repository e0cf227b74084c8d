/*
 * Lets the user create a task or edit an existing one by collecting a title, description, main
 * assignee, due date and status, then sending a create or update request through
 * MessageTaskPresenter. createIntent packs the inputs as extras, and setupSession reads them back.
 * In update mode, setupSession asks the presenter to load the parent message and task, which are
 * applied in onTaskStatusLoaded, the view callback that takes that pair. In create mode,
 * setupSession seeds defaults instead. Every edit (debounced text callbacks, due-date chips,
 * assignee pickers, status sheet) ends in validateAndUpdateSave, which copies the inputs into
 * updatedTask and enables or disables the Done menu item. closeScreen runs after a save and either
 * creates a replacement task (after an assignee change deleted the old one) or finishes the screen
 * with a result.
 */
package com.norsalor.altmessenger.ui.chat.group.task2

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.task2.selectassignee.SelectAssigneeActivity
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity
import com.norsalor.altmessenger.ui.select.selectindividual.SelectIndividualActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding3.widget.textChanges

import app.config.UserConfigManager
import app.tasks.UpdateTask2Req
import app.dialog.GenericTwoActionDialog
import app.selection.model.SelectedGroup
import app.selection.model.SelectedMember
import chat.message.task.Task2StatusSheet
import app.chat.task.AssigneeAdapter
import app.chat.task.DeleteTaskObserver
import app.chat.task.SearchQueryObserver
import app.chat.task.DueDateSetListener
import app.chat.task.MessageTaskPresenter
import app.chat.task.MessageTaskView
import app.chat.task.ParentMessageObserver
import app.chat.task.TaskDeleteVisibilityListener
import app.chat.task.getStatusLabel
import app.chat.task.isCurrentUserInvolved
import app.chat.task.isRecentlyCompleted
import app.chat.task.setStatusText
import app.chat.task.TextChangeObserver
import app.chat.task.UpdateTaskObserver
import app.util.AppUtils
import app.util.Logger
import app.chat.notify.EditTextFilters
import app.chat.notify.KeyboardVisibilityListener
import app.chat.notify.NewlineFilter

import kotlinx.android.synthetic.main.activity_create_or_update_task.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

class CreateOrUpdateTaskActivity : BaseActivity(), View.OnClickListener, MessageTaskView {

    companion object {

        /**
         * Every argument is stored under a "param_" key that setupSession reads back. The defaults
         * describe a new task started outside any chat. With action Create, existingTask serves
         * only as a template for the title and dates. In selectedMembers, the first entry becomes
         * the main assignee and the rest become the copy-to list.
         */
        fun createIntent(
            context: Context,
            inputSource: String,
            action: Task2Action = Task2Action.Create,
            inputChatType: ChatType = ChatType.NONE,
            inputGroupType: GroupType = GroupType.NONE,
            inputOthersJid: String = "",
            inputOthersName: String = "",
            inputParentMsgStanzaId: String = "",
            inputClickedMsgStanzaId: String = "",
            existingTask: MessageTask? = null,
            selectedMembers: ArrayList<SelectedMember>? = null
        ): Intent {
            val intent = Intent(context, CreateOrUpdateTaskActivity::class.java)
            intent.putExtra("param_source", inputSource)
            intent.putExtra("param_chat_type", inputChatType)
            intent.putExtra("param_group_type", inputGroupType)
            intent.putExtra("param_others_jid", inputOthersJid)
            intent.putExtra("param_others_name", inputOthersName)
            intent.putExtra("param_action", action)
            intent.putExtra("param_parent_msg_stanza_id", inputParentMsgStanzaId)
            intent.putExtra("param_clicked_msg_stanza_id", inputClickedMsgStanzaId)
            intent.putExtra("param_message_task", existingTask)
            intent.putExtra("param_selected_member_list", selectedMembers)
            return intent
        }
    }

    /**
     * Set only when an update changes the assignee in a one-to-one chat. It tells closeScreen that
     * the old task's deletion has finished and that a new task must now be created instead of
     * closing the screen.
     */
    private var isSavingChatMessage: Boolean = false

    /**
     * Set by deleteTask and cleared by dismissDialog. closeScreen returns RESULT_OK when this is
     * true or when the action is Create.
     */
    private var resultChanged: Boolean = false

    /**
     * True while a picker is open to replace the main assignee, false when it is open for the
     * copy-to list. onActivityResult resets it to false after every result, including cancelled
     * ones.
     */
    private var isSingleSelection = false

    private lateinit var context: Context

    /**
     * The main assignee. While it is null, validateAndUpdateSave keeps the Done item disabled.
     */
    private var selectedMember: SelectedMember? = null

    /**
     * Filled only by onTaskStatusLoaded. The update and delete paths dereference it with !!, so
     * they depend on that load having completed.
     */
    private var parentMessage: ParentMessage? = null

    /**
     * In update mode, this is the baseline that hasChanges and the update request compare against.
     * In create mode, it is the optional template passed in the intent.
     */
    private var existingTask: MessageTask? = null

    private var isValid = false

    /**
     * The due-date chip that is currently highlighted. selectDueDate restores its default
     * background and colour before highlighting another chip.
     */
    private var selectedDueDateView: TextView? = null

    private val defaultTextColor = Color.BLACK

    private val selectedTextColor = Color.WHITE

    private lateinit var dueDateDefaultBg: Drawable

    private lateinit var dueDateSelectedBg: Drawable

    private var typeface: Typeface? = null

    /**
     * Null until onCreateOptionsMenu runs. Validation before then only records isValid, and
     * showSelectedAssignees treats a missing item as disabled.
     */
    private var doneMenuItem: MenuItem? = null

    private lateinit var presenter: MessageTaskPresenter

    /**
     * The most recent delete confirmation. It is dismissed before a new one is built, so at most
     * one is shown.
     */
    @JvmField var deleteDialog: GenericTwoActionDialog? = null

    /**
     * Compared against "source_chat", "source_specific_chat_tasks" and "source_task_tabs" to
     * decide assignee rules and what is displayed.
     */
    private var inputSource: String = ""

    private var chatType: ChatType = ChatType.NONE

    private var inputGroupType: GroupType = GroupType.NONE

    /**
     * The chat partner or group jid and name. They are filled only for the two chat sources, and
     * only when both are present in the intent.
     */
    private var inputOthersJid: String = ""

    private var inputOthersName: String = ""

    private var action: Task2Action = Task2Action.Create

    private var inputParentMsgStanzaId: String = ""
    private var inputClickedMsgStanzaId: String = ""

    /**
     * The copy-to assignees beyond selectedMember. The main assignee is kept out of this list,
     * except when a create inserts it at index 0 just before createTask.
     */
    private val selectedMembers = ArrayList<SelectedMember>()

    /**
     * The working copy being edited. validateAndUpdateSave writes the title, timestamps and
     * description into it only as far as the inputs pass its checks.
     */
    private val updatedTask: MessageTask = MessageTask()

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_or_update_task
    }

    /**
     * Reads the intent, then prepares the form for either update or create. It calls presenter, a
     * lateinit field, so onSessionReady must already have assigned it.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)

        context = this

        showHomeAsUp()

        var othersJid: String? = null
        var othersName: String? = null

        if (intent != null) {
            // A missing source becomes an empty string, which matches none of the source checks
            // below.
            inputSource = intent.getStringExtra("param_source") ?: ""
            (intent.getSerializableExtra("param_chat_type") as? ChatType)?.let {
                chatType = it
            }
            (intent.getSerializableExtra("param_group_type") as? GroupType)?.let {
                inputGroupType = it
            }
            othersJid = intent.getStringExtra("param_others_jid")
            othersName = intent.getStringExtra("param_others_name")
            val inputAction = intent.getSerializableExtra("param_action") as? Task2Action
            if (inputAction == null) {
                finish()
            }
            action = inputAction!!
            inputParentMsgStanzaId = intent.getStringExtra("param_parent_msg_stanza_id") ?: ""

            inputClickedMsgStanzaId = intent.getStringExtra("param_clicked_msg_stanza_id") ?: ""

            // The extra comes back as a Serializable, so the cast to a typed list cannot be
            // checked at runtime.
            @Suppress("UNCHECKED_CAST")
            (intent.getSerializableExtra("param_selected_member_list") as ArrayList<SelectedMember>?)?.let {
                selectedMembers.addAll(it)
            }

            existingTask = intent.getSerializableExtra("param_message_task") as MessageTask?
        } else {
            finish()
        }

        // Both chat sources need the partner or group jid and name, because the assignee pickers
        // and the delete request use them.
        if (inputSource == "source_chat" || inputSource == "source_specific_chat_tasks") {
            if (AppUtils.isBlank(othersJid) || AppUtils.isBlank(othersName)) {
                finish()
            } else {
                inputOthersJid = othersJid!!
                inputOthersName = othersName!!
            }
        }

        // These are the two backgrounds swapped by selectDueDate on the Today, Tomorrow, 1 Week
        // and Custom chips.
        dueDateDefaultBg = context.getDrawable(R.drawable.due_date_bg_default)!!
        dueDateSelectedBg = context.getDrawable(R.drawable.due_date_bg_selected)!!

        // Resources.getFont exists only from API 26 (O). ResourcesCompat provides the same lookup
        // on older versions.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }

        // Both counters start at the full character allowance. showTitle and showWarning later
        // replace the numbers with what remains.
        tvTitleCounter.text = getString(R.string.task_title_counter, resources.getInteger(R.integer.task_title_mak_chars))

        tvDescriptionCounter.text = getString(R.string.task_description_counter, resources.getInteger(R.integer.task_desc_mac_chars))

        // An update is located by the parent message's stanza id, so without that id there is
        // nothing to load.
        if (action == Task2Action.Update) {
            if (AppUtils.isBlank(inputParentMsgStanzaId)) {
                finish()
            }
        }

        EditTextFilters.addFilters(etTitle, NewlineFilter)

        EditTextFilters.addFilters(etDescription, NewlineFilter)

        // The status and delete controls stay hidden in create mode. onTaskStatusLoaded reveals
        // them once an existing task has been loaded.
        tvUpdateStatus.visibility = View.GONE
        tvTaskStatus.visibility = View.GONE
        tvDeleteTask.visibility = View.GONE

        if (action == Task2Action.Update) {

            setToolbarTitle(getString(R.string.update_task))

            Logger.info("CreateOrUpdateTask", "getParentMessageAndUpdateTaskStatus()")
            // Loads the parent message and task by the two stanza ids. The form is filled only
            // when onTaskStatusLoaded receives them, so the fields stay empty until then.
            presenter.subscribe(
                presenter.dataManager.getParentMessageAndTask(inputParentMsgStanzaId, inputClickedMsgStanzaId),
                ParentMessageObserver(presenter, presenter)
            )
        } else {

            setToolbarTitle(getString(R.string.create_task))

            // A new task starts Open with a fresh UUID and the current user as its creator.
            updatedTask.setStatus(Task2Status.Open)
            updatedTask.setTaskUIID(AppUtils.generateUuid())

            updatedTask.setCreatorJid(UserConfigManager.jid)
            updatedTask.setCreatorName(UserConfigManager.nickname)

            // The default due date is the last millisecond of today, because selectDueDate moves
            // the calendar to just before the next midnight.
            val defaultDueDate = Calendar.getInstance()
            selectDueDate(tvToday, defaultDueDate)

            // When a template task is given, its title and its start and end timestamps are
            // copied. The end timestamp is an offset from the start, so the due date is their sum;
            // for example, a start of 1,000 and an end of 500 show a due date of 1,500.
            // validateAndUpdateSave then measures the offset from the current time instead.
            if (existingTask != null) {
                updatedTask.setTitle(existingTask!!.getTitle())
                tvTitle.text = updatedTask.getTitle()
                updatedTask.setStartTs(existingTask!!.getStartTs())
                updatedTask.setEndTs(existingTask!!.getEndTs())
                val format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                val endDate = existingTask!!.getStartTs() + existingTask!!.getEndTs()
                tvDueByDate.text = format.format(endDate)
                tvDueByDate.tag = endDate

                validateAndUpdateSave()
            }

            // The first passed member becomes the main assignee and is removed from the list, so
            // the list holds only copy-to assignees. For example, [A, B, C] gives main A and
            // copy-to [B, C].
            if (selectedMembers.isNotEmpty()) {

                val defaultSelectedAssignee = selectedMembers[0]

                bindMember(defaultSelectedAssignee)

                selectedMember = defaultSelectedAssignee

                selectedMembers.removeAt(0)

                validateAndUpdateSave()

                if (selectedMembers.isNotEmpty()) {
                    showSelectedAssignees()
                }
            }

            // Attaches the debounced text streams and the click listeners. Without this call,
            // nothing in create mode would revalidate as the user types.
            enableEditing()

            // In the task list of a one-to-one chat, the assignee is fixed to the chat partner.
            // The arrow is hidden, and onClick ignores taps on the assignee row in this case.
            if (inputSource == "source_specific_chat_tasks"
                && chatType == ChatType.ONE_TO_ONE
            ) {
                selectedMember = SelectedMember(inputOthersJid, inputOthersName)
                bindMember(selectedMember!!)
                presenter.loadMemberDetail(selectedMember!!)
                ivAssigneeArrow.visibility = View.GONE
            }

            showSelectedAssignees()
        }

        // Both overlays start hidden. disableEditing later shows transparentView over the form,
        // and onTaskStatusLoaded may show transparentView2.
        transparentView.visibility = View.GONE
        transparentView2.visibility = View.GONE
    }

    /**
     * Keeps the Done item so validateAndUpdateSave can enable or disable it. Its label depends on
     * the action.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_create_or_update_task, menu)

        val item = menu.findItem(R.id.action)
        doneMenuItem = item

        if (action == Task2Action.Update) {
            item!!.title = getString(R.string.update_c)
        } else {
            item!!.title = getString(R.string.done_c)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Without a network connection, it only shows a toast and returns false without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action -> {
                if (!AppUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.no_internet_connection))
                    return false
                } else {
                    if (action == Task2Action.Update) {

                        // True only in a one-to-one chat when the picked member's jid differs from
                        // the loaded task's assignee. Group reassignments go through the normal
                        // update request instead.
                        val updatedAssignee: Boolean = if (action == Task2Action.Update) {
                            (chatType == ChatType.ONE_TO_ONE
                                    && selectedMember != null
                                    && existingTask?.getAssigneeJid() != selectedMember!!.jid)
                        } else {
                            false
                        }

                        if (updatedAssignee) {
                            // A new assignee in a one-to-one chat: the old task is deleted and recreated
                            isSavingChatMessage = true
                            // deleteTask marks the old task deleted. When the presenter then calls
                            // closeScreen, the isSavingChatMessage flag makes it create a new task
                            // for the new assignee.
                            deleteTask()
                        } else {

                            // These dereferences require that onTaskStatusLoaded has run and that
                            // a main assignee exists.
                            val parentMsg = parentMessage!!
                            val existing = existingTask!!
                            val task = updatedTask
                            val member = selectedMember!!
                            // Collects the name of each changed field; UpdateTaskObserver receives
                            // this list.
                            val fieldToBeUpdated = ArrayList<String>()

                            // The request always carries the domain, the username and the task
                            // UUID, and it sets only the fields that differ from the loaded task.
                            // For example, if only the title and due date changed, it sets title
                            // and endTimestampAsString, and the list becomes ["title", "due
                            // date"].
                            val updateReq = UpdateTask2Req(UserConfigManager.domain!!,
                                UserConfigManager.username!!, task.getTaskUIID())

                            if (task.getTitle() != existing.getTitle()) {
                                updateReq.title = AppUtils.formatText(task.getTitle())
                                fieldToBeUpdated.add("title")
                            }

                            if (member.jid != existing.getAssigneeJid()) {
                                updateReq.assigneeId = AppUtils.getUsername(member.jid)
                                updateReq.assigneeName = member.name
                                fieldToBeUpdated.add("assignee")
                            }

                            if (task.getDescription() != existing.getDescription()) {
                                updateReq.desc = AppUtils.formatText(task.getDescription())
                                fieldToBeUpdated.add("description")
                            }

                            // The status is sent as its numeric value in string form. The list
                            // entry embeds the human-readable label, for example "status as
                            // <label>".
                            if (existing.getStatus() != task.getStatus()) {
                                updateReq.taskStatusAsString = task.getStatus().value.toString()
                                fieldToBeUpdated.add("status as ${getStatusLabel(presenter.context, task.getStatus())}")
                            }

                            // Both values are offsets from the task's start, which update mode
                            // keeps unchanged, so equal offsets mean the same due date.
                            if (existing.getEndTs() != task.getEndTs()) {
                                updateReq.endTimestampAsString = task.getEndTs().toString()
                                fieldToBeUpdated.add("due date")
                            }

                            // Shows progress, then sends the request. The observer receives the
                            // member, the edited task, the parent message and the list of changed
                            // fields.
                            presenter.view.showProgress()
                            val dataManager = presenter.dataManager
                            presenter.subscribe(
                                dataManager.doUpdateTask2(dataManager.getAuthToken(), updateReq),
                                UpdateTaskObserver(presenter, member, task, parentMsg, fieldToBeUpdated, presenter)
                            )
                        }
                    } else {
                        // Puts the main assignee at the front of the copy-to list and creates one
                        // task for the whole list. If no main assignee is set, nothing is sent.
                        selectedMember?.let {
                            selectedMembers.add(0, it)
                            presenter.createTask(updatedTask, selectedMembers)
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the presenter by hand from the app component, with this activity as its view. Both
     * preferences and dataManager are taken from component.settings.
     */
    override fun onSessionReady() {
        val component = getAppComponent()
        appData = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        val componentContext = Objects.requireNonNull(component.context, "Cannot return null from a non-@Nullable component method")
        val taskPresenter = MessageTaskPresenter(componentContext)
        taskPresenter.view = Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method")
        taskPresenter.preferences = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        taskPresenter.dataManager = Objects.requireNonNull(component.settings, "Cannot return null from a non-@Nullable component method")
        presenter = taskPresenter
    }

    /**
     * Applies a loaded task. Only the creator gets the delete link, and only the creator may edit
     * a task that is not Completed. A Completed task stays locked for everyone. When
     * isRecentlyCompleted holds, the locked form shows transparentView2 instead of
     * transparentView.
     */
    override fun onTaskStatusLoaded(
        inputChatType: ChatType,
        parentMsg: ParentMessage,
        messageTask: MessageTask
    ) {
        parentMessage = parentMsg
        existingTask = messageTask

        tvUpdateStatus.visibility = View.VISIBLE
        tvTaskStatus.visibility = View.VISIBLE

        if (existingTask?.getCreatorJid() == UserConfigManager.jid) {
            tvDeleteTask.visibility = View.VISIBLE
            tvDeleteTask.setOnClickListener(this)
            if (existingTask?.getStatus() != Task2Status.Completed) {
                enableEditing()
            } else {
                if (isRecentlyCompleted(existingTask)) {
                    showToast(getString(R.string.time_to_reopen_elapsed))
                    disableEditing()
                    transparentView.visibility = View.GONE
                    transparentView2.visibility = View.VISIBLE
                } else {
                    showToast(getString(R.string.warn_completed_task_cannot_be_edited))
                    disableEditing()
                }
            }
        } else {
            tvDeleteTask.visibility = View.GONE
            tvDeleteTask.setOnClickListener(null)
            disableEditing()
        }

        // disableEditing removes the status listener, so it is added back here for anyone involved
        // in the task, unless the task was recently completed.
        if (action == Task2Action.Update) {
            if (isCurrentUserInvolved(existingTask) && !isRecentlyCompleted(existingTask)) {
                tvTaskStatus.setOnClickListener(this)
            }
        }

        // Copies the identity fields (status, UUID, creator, start) into updatedTask so that the
        // update keeps them. The title and description reach updatedTask through the edit fields
        // during validation.
        existingTask?.let { messageTask ->
            updatedTask.setStatus(messageTask.getStatus())
            updatedTask.setTaskUIID(messageTask.getTaskUIID())
            updatedTask.setCreatorJid(messageTask.getCreatorJid())
            updatedTask.setCreatorName(messageTask.getCreatorName())
            updatedTask.setStartTs(messageTask.getStartTs())

            etTitle.setText(messageTask.getTitle())

            // A group is attached only in group chats. bindMember then shows the group's name
            // beneath the assignee when the source is the task tabs.
            val group = if (chatType == ChatType.GROUP) {
                SelectedGroup(inputGroupType, inputOthersJid, inputOthersName)
            } else {
                null
            }

            selectedMember = SelectedMember(messageTask.getAssigneeJid(),
                messageTask.getAssigneeName(), selectedGroup = group)

            bindMember(selectedMember!!)

            presenter.loadMemberDetail(selectedMember!!)

            tvAssigneName.text = messageTask.getAssigneeName()

            // The stored end timestamp is an offset from the start, so the absolute due date is
            // their sum. The tag holds that sum for validateAndUpdateSave.
            val endDate = messageTask.getStartTs() + messageTask.getEndTs()

            val format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            tvDueByDate.text = format.format(endDate)
            tvDueByDate.tag = endDate

            val description = messageTask.getDescription()
            if (description != null) {
                etDescription.setText(description)
            }

            setStatusText(tvTaskStatus, messageTask.getStatus())
        }

        // In update mode, an unchanged form makes hasChanges false, so Done starts disabled.
        validateAndUpdateSave()

        // Hides or shows the delete link as the keyboard appears. onDestroy detaches every
        // registered listener.
        KeyboardVisibilityListener.register(this,
            TaskDeleteVisibilityListener(this)
        )
    }

    /**
     * Called after the presenter finishes a save. It has two roles, chosen by isSavingChatMessage.
     */
    override fun closeScreen() {
        Logger.info("CreateOrUpdateTaskActivity", "onChatMessageSavedAndSent()")

        if (isSavingChatMessage) {

            isSavingChatMessage = false

            // The replacement task gets status Open and a fresh UUID, so it is created as a new
            // task rather than as the deleted one. It is created for the main assignee only.
            updatedTask.setStatus(Task2Status.Open)
            updatedTask.setTaskUIID(AppUtils.generateUuid())

            val selectedMembers = arrayListOf(selectedMember!!)
            presenter.createTask(updatedTask, selectedMembers)

        } else {
            // A plain update without a deletion finishes without setting RESULT_OK.
            if (resultChanged || action == Task2Action.Create) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    /**
     * Replaces the main assignee with the supplied member, then redraws and revalidates.
     */
    override fun updateMemberView(selectedMember: SelectedMember) {
        this.selectedMember = selectedMember
        bindMember(selectedMember)
        validateAndUpdateSave()
    }

    override fun showTitle(value: String) {
        // The counter shows the characters left. For example, with a limit of 100 and a
        // 30-character title, it shows 70.
        val remaining = value.length.let {
            resources.getInteger(R.integer.task_title_mak_chars) - it
        }
        tvTitleCounter.text = getString(R.string.task_title_counter, remaining)

        validateAndUpdateSave()
    }

    /**
     * Despite its name, this updates the description counter the same way showTitle updates the
     * title counter, then revalidates.
     */
    override fun showWarning(value: String) {
        val remaining = resources.getInteger(R.integer.task_desc_mac_chars) - value.length
        tvDescriptionCounter.text = getString(R.string.task_description_counter, remaining)

        validateAndUpdateSave()
    }

    /**
     * Clearing the flag means closeScreen reports RESULT_OK for an earlier deletion only when the
     * action is Create.
     */
    override fun dismissDialog() {
        resultChanged = false
    }

    /**
     * Disposes any earlier text subscriptions before subscribing again, because this runs both
     * from setup and after status changes.
     */
    private fun enableEditing() {
        transparentView.visibility = View.GONE
        etTitle.isEnabled = true
        presenter.dispose(presenter.taskSubscription)
        // textChanges emits the field's current text on subscription, and skip(1) drops that first
        // emission. debounce(200 ms) emits only after a 200 ms pause, so typing "abc" quickly
        // produces the single value "abc".
        val titleChanges = etTitle.textChanges().skip(1L)
        val unit = TimeUnit.MILLISECONDS
        presenter.subscribe(
            titleChanges.debounce(200L, unit).map { it.toString() },
            TextChangeObserver(presenter, presenter)
        )
        etDescription.isEnabled = true
        presenter.dispose(presenter.refreshSubscription)
        // The description stream is handled by SearchQueryObserver, and the title stream by
        // TextChangeObserver.
        presenter.subscribe(
            etDescription.textChanges().skip(1L).debounce(200L, unit).map { it.toString() },
            SearchQueryObserver(presenter, presenter)
        )
        layoutAssigneeName.setOnClickListener(this)
        tvToday.setOnClickListener(this)
        tvTomorrow.setOnClickListener(this)
        tv1Week.setOnClickListener(this)
        tvCustom.setOnClickListener(this)
        tvTaskStatus.setOnClickListener(this)
    }

    /**
     * Shows transparentView over the form, disables both fields, stops their text streams so the
     * counters no longer update, and removes every edit click listener, including the status one.
     */
    private fun disableEditing() {
        transparentView.visibility = View.VISIBLE
        etTitle.isEnabled = false
        presenter.dispose(presenter.taskSubscription)
        etDescription.isEnabled = false
        presenter.dispose(presenter.refreshSubscription)
        layoutAssigneeName.setOnClickListener(null)
        tvToday.setOnClickListener(null)
        tvTomorrow.setOnClickListener(null)
        tv1Week.setOnClickListener(null)
        tvCustom.setOnClickListener(null)
        tvTaskStatus.setOnClickListener(null)
    }

    /**
     * Shows the main assignee's name (or the "you" string for the current user) and avatar. The
     * group line is shown only from the task tabs and only when the member carries a group.
     */
    private fun bindMember(selectedMember: SelectedMember) {
        if (selectedMember.jid == UserConfigManager.jid) {
            tvAssigneName.text = getString(R.string.you)
        } else {
            tvAssigneName.text = selectedMember.name
        }

        AppUtils.setAvatarWithSize(ivTextDrawable, selectedMember.colorCode,
            selectedMember.name, ivCircularImage, selectedMember.imageUrl,
            ChatType.ONE_TO_ONE, typeface)

        tvAssigneeDesc.visibility = View.GONE

        if (inputSource == "source_task_tabs") {
            selectedMember.selectedGroup?.let {
                tvAssigneeDesc.text = ("(${it.name})")
                tvAssigneeDesc.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Request code 2000 opens the individual picker, 2001 the group member picker and 2002 the
     * assignee picker. onActivityResult handles all three results the same way. In update mode
     * only a single replacement is offered, and chat types other than one-to-one and group open
     * nothing.
     */
    private fun openAssigneeSelector(initialSelection: Boolean, multiSelection: Boolean) {

        Logger.info("CreateOrUpdateTaskActivity", "selectAssignee()")
        Logger.info("CreateOrUpdateTaskActivity",
            "action: $action, inputSource: $inputSource, inputChatType: $chatType")

        isSingleSelection = initialSelection

        if (action == Task2Action.Update) {
            if (chatType == ChatType.ONE_TO_ONE) {
                val title = getString(R.string.task_select_assignee)
                val intent = Intent(context, SelectIndividualActivity::class.java)
                intent.putExtra("focus_search", false)
                if (AppUtils.isNotBlank(title)) {
                    intent.putExtra("param_input_title", title)
                }
                intent.putExtra("param_input_allow_multi_selection", false)
                intent.putExtra("param_add_login_user_contact_to_list", true)
                intent.putExtra("param_for_task", true)
                intent.putExtra("param_total_selected_members", 0)
                startActivityForResult(intent, 2000)
            } else if (chatType == ChatType.GROUP) {
                startActivityForResult(
                    SelectExistingGroupMemberActivity.buildIntent(
                        context,
                        SelectedGroup(inputGroupType, inputOthersJid, inputOthersName),
                        getString(R.string.task_select_assignee),
                        forTask = true,
                        addLoginUserContactToList = true
                    ),
                    2001
                )
            }
        } else {
            // Pre-selects copies of the main assignee followed by each copy-to assignee, and only
            // for multi-selection. For example, main A with copy-to [B] gives [A, B]. The list
            // stays empty when no main assignee is set.
            val alreadySelectedList = ArrayList<SelectedMember>()

            if (multiSelection) {
                selectedMember?.let {
                    alreadySelectedList.add(it.copy())
                    if (selectedMembers.isNotEmpty()) {
                        for (selectedMember in selectedMembers) {
                            alreadySelectedList.add(selectedMember.copy())
                        }
                    }
                }
            }

            val title = if (multiSelection) {
                getString(R.string.title_copy_task_to)
            } else {
                getString(R.string.task_select_assignee)
            }

            // In group chats, the picker is limited to that group's members. Every other case uses
            // SelectAssigneeActivity. totalSelectedMembers counts only the copy-to assignees.
            if ((inputSource == "source_chat" || inputSource ==
                        "source_specific_chat_tasks") && chatType == ChatType.GROUP
            ) {

                val selectedGroup = SelectedGroup(inputGroupType, inputOthersJid, inputOthersName)

                startActivityForResult(
                    SelectExistingGroupMemberActivity.buildIntent(
                        context,
                        selectedGroup,
                        title,
                        allowMultiSelection = multiSelection,
                        selectedMembers = alreadySelectedList,
                        forTask = true,
                        addLoginUserContactToList = true,
                        totalSelectedMembers = selectedMembers.size
                    ),
                    2001
                )
            } else {
                val intent = Intent(context, SelectAssigneeActivity::class.java)
                intent.putExtra("param_title", title)
                intent.putExtra("param_show_only_individuals", false)
                intent.putExtra("param_input_allow_multi_selection", multiSelection)
                intent.putExtra("param_input_selected_members", alreadySelectedList)
                startActivityForResult(intent, 2002)
            }
        }
    }

    /**
     * Null or empty results are ignored. In single mode, exactly one result replaces the main
     * assignee, and that person is removed from the copy-to list when present there. A match means
     * the same jid and either no group on both sides or the same group jid.
     */
    private fun handleSelectedMembers(selectedMembers: ArrayList<SelectedMember>?) {

        if (selectedMembers.isNullOrEmpty()) {
            return
        }

        if (isSingleSelection) {
            if (selectedMembers.size == 1) {
                selectedMembers[0].let { selectedMember ->
                    bindMember(selectedMember)
                    this.selectedMember = selectedMember
                    validateAndUpdateSave()

                    val index = this.selectedMembers.indexOfFirst {
                        it.jid == selectedMember.jid
                                && ((it.selectedGroup == null && selectedMember.selectedGroup == null)
                                || (it.selectedGroup != null && selectedMember.selectedGroup != null
                                && it.selectedGroup!!.jid == selectedMember.selectedGroup!!.jid))
                    }

                    if (index > -1) {
                        this.selectedMembers.removeAt(index)
                    }

                    showSelectedAssignees()
                }
            }
        } else {

            // In this branch, selectedMembers is the picker's result, not the field. The main
            // assignee comes back in it because it was pre-selected, so it is removed before the
            // result replaces the copy-to list. For example, a result of [A, B, D] with main A
            // leaves copy-to [B, D].
            selectedMember!!.let { selectedMember ->
                val index = selectedMembers.indexOfFirst {
                    it.jid == selectedMember.jid
                            && ((it.selectedGroup == null && selectedMember.selectedGroup == null)
                            || (it.selectedGroup != null && selectedMember.selectedGroup != null
                            && it.selectedGroup!!.jid == selectedMember.selectedGroup!!.jid))
                }

                if (index > -1) {
                    selectedMembers.removeAt(index)
                }
            }

            this.selectedMembers.clear()
            this.selectedMembers.addAll(selectedMembers)

            showSelectedAssignees()
        }
    }

    /**
     * Shown only when UserConfigManager.hideDeletedEnabled is set and the action is Create, and
     * never for a one-to-one chat's task list. The adapter is rebuilt on each call. Its copy
     * action is enabled only with a main assignee and an enabled Done item.
     */
    private fun showSelectedAssignees() {
        if (UserConfigManager.hideDeletedEnabled && action == Task2Action.Create) {
            if (inputSource == "source_specific_chat_tasks" && chatType == ChatType.ONE_TO_ONE) {
                return
            }

            val isEnabled = doneMenuItem?.isEnabled ?: false

            tvCopyTaskTo.visibility = View.VISIBLE

            val assigneeAdapter = AssigneeAdapter(
                context,
                selectedMember != null && isEnabled,
                selectedMembers,
                (inputSource == "source_task_tabs"),
                object : AssigneeAdapter.AssigneeActionListener {
                    // Removes the chip's member and rebuilds the list so the adapter reflects the
                    // removal.
                    override fun onAssigneeRemoved(selectedMember: SelectedMember) {
                        val index = selectedMembers.indexOf(selectedMember)
                        if (index > -1) {
                            selectedMembers.removeAt(index)
                            showSelectedAssignees()
                        }
                    }

                    override fun onCopyClicked() {
                        openAssigneeSelector(false, true)
                    }
                }
            )

            val layoutManager = FlexboxLayoutManager(context)
            // A value of 1 is FlexWrap.WRAP, which makes the chips flow onto new lines.
            layoutManager.flexWrap = 1
            rvSelectedAssignee.layoutManager = layoutManager

            rvSelectedAssignee.adapter = assigneeAdapter
        }
    }

    /**
     * Compares the edited task with the loaded one field by field and returns true at the first
     * difference. It dereferences selectedMember, so a main assignee must exist.
     */
    private fun hasChanges(): Boolean {
        val titleChanged = updatedTask.getTitle() != existingTask?.getTitle()
        if (titleChanged) return true

        val assigneeChanged = selectedMember!!.jid != existingTask?.getAssigneeJid()
        if (assigneeChanged) return true

        val descriptionChanged = updatedTask.getDescription() != existingTask?.getDescription()
        if (descriptionChanged) return true

        val statusChanged = updatedTask.getStatus() != existingTask?.getStatus()
        if (statusChanged) return true

        val dueDateChanged = updatedTask.getEndTs() != existingTask?.getEndTs()
        if (dueDateChanged) return true
        return false
    }

    /**
     * Checks the inputs in order, stopping at the first failure: a trimmed title of at least 3
     * characters, a main assignee, a due date in the tag, and a due date after the start. For
     * example, "ab" fails and " abc " passes as "abc". The title is stored even when later checks
     * fail. The result enables or disables Done and refreshes the copy-to list.
     */
    private fun validateAndUpdateSave() {

        val title = etTitle.text.toString().trim()

        if (AppUtils.isBlank(title) || title.length < 3) {
            isValid = false
        } else {
            updatedTask.setTitle(title)

            if (selectedMember == null) {
                isValid = false
            } else {
                // Update mode keeps the original start. Create mode measures from now, so the
                // offset shrinks as time passes.
                val startTs = if (action == Task2Action.Update) {
                    updatedTask.getStartTs()
                } else {
                    System.currentTimeMillis()
                }

                val endTs = (tvDueByDate.tag as? Long) ?: 0L

                if (endTs == 0L) {
                    isValid = false
                } else {

                    // A due date not after the start fails. For example, in create mode, an
                    // end-of-today tag of 23:59:59.999 at 10:00 gives an offset of about 14 hours,
                    // which is valid.
                    val resultantEndTs = endTs - startTs
                    if (resultantEndTs <= 0) {
                        isValid = false
                    } else {
                        updatedTask.setStartTs(startTs)
                        updatedTask.setEndTs(resultantEndTs)

                        val description = etDescription.text.toString().trim()
                        updatedTask.setDescription(description)

                        // In update mode, Done is enabled only when something differs from the
                        // loaded task.
                        if (action == Task2Action.Update) {
                            isValid = hasChanges()
                        } else {
                            isValid = true
                        }
                    }
                }
            }
        }

        doneMenuItem?.isEnabled = isValid

        showSelectedAssignees()
    }

    /**
     * Sends an update whose only field is the Deleted status value, for the loaded task's UUID. It
     * is used both for an explicit delete and for a one-to-one reassignment.
     */
    fun deleteTask() {
        resultChanged = true
        val parentMsg = parentMessage!!
        val existing = existingTask!!
        // The task is copied through JSON so that only the copy is marked as deleted
        val gson = Gson()
        val clonedMessageTask = gson.fromJson(gson.toJson(existing), MessageTask::class.java)
        clonedMessageTask.setStatus(Task2Status.Deleted)
        val updateReq = UpdateTask2Req(UserConfigManager.domain!!,
            UserConfigManager.username!!, existing.getTaskUIID())
        updateReq.taskStatusAsString = clonedMessageTask.getStatus().value.toString()
        presenter.view.showProgress()
        val dataManager = presenter.dataManager
        // DeleteTaskObserver receives the copy marked deleted along with the chat context (partner
        // or group jid, name and types).
        presenter.subscribe(
            dataManager.doUpdateTask2(dataManager.getAuthToken(), updateReq),
            DeleteTaskObserver(presenter, clonedMessageTask, parentMsg, inputOthersJid, inputOthersName,
                chatType, inputGroupType, presenter)
        )
    }

    override fun showToast(msg: String) {
        AppUtils.showToast(this, msg)
    }

    /**
     * Highlights the chosen chip and moves the calendar it is given to one millisecond before the
     * next midnight. For example, a calendar at 14:30 becomes 00:00:00.000 of the following day,
     * and the tag holds one millisecond less: 23:59:59.999 of the original day. The tag carries
     * absolute milliseconds for validateAndUpdateSave.
     */
    fun selectDueDate(view: TextView, calendar: Calendar) {
        selectedDueDateView?.let {
            it.background = dueDateDefaultBg
            it.setTextColor(defaultTextColor)
        }

        view.background = dueDateSelectedBg
        view.setTextColor(selectedTextColor)
        selectedDueDateView = view

        val format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        tvDueByDate.text = format.format(calendar.timeInMillis - 1)
        Logger.info("CreateOrUpdateTaskActivity", "calender: ${calendar.time}")
        tvDueByDate.tag = calendar.timeInMillis - 1

        validateAndUpdateSave()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvToday -> {
                // Today, Tomorrow and 1 Week add 0, 1 and 7 days before selectDueDate rounds to
                // the end of that day.
                val calendar = Calendar.getInstance()
                selectDueDate(view as TextView, calendar)
            }
            R.id.tvTomorrow -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                selectDueDate(view as TextView, calendar)
            }
            R.id.tv1Week -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 7)
                selectDueDate(view as TextView, calendar)
            }
            R.id.tvCustom -> {

                val dueDateView = view as TextView
                val calendar = Calendar.getInstance()

                // The picker opens on today's date, and only dates from now up to three months
                // ahead can be chosen. DueDateSetListener receives the calendar and the Custom
                // chip.
                val datePickerDialog = DatePickerDialog(context,
                    DueDateSetListener(this, calendar, dueDateView),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

                val datePicker = datePickerDialog.datePicker

                datePicker.minDate = Calendar.getInstance().time.time
                val maxDateCalendar = Calendar.getInstance()
                maxDateCalendar.add(Calendar.MONTH, 3)
                datePicker.maxDate = maxDateCalendar.time.time

                datePickerDialog.show()
            }
            R.id.layoutAssigneeName -> {
                // In a one-to-one chat's task list, the assignee is fixed, so taps on it are
                // ignored.
                if (inputSource == "source_specific_chat_tasks" && chatType == ChatType.ONE_TO_ONE) {
                    return
                }
                openAssigneeSelector(true, false)
            }
            R.id.tvTaskStatus -> {
                // Only people involved in the task can change its status, and a recently completed
                // task shows a toast instead of the sheet.
                if (isCurrentUserInvolved(existingTask)) {
                    if (isRecentlyCompleted(existingTask)) {
                        showToast(getString(R.string.cant_reopen_post_x_days,
                            UserConfigManager.sessionTimeoutMinutes))
                        return
                    }
                    val statusSheet = Task2StatusSheet.newInstance(existingTask?.getStatus()!!)
                    statusSheet.statusListener = object : Task2StatusSheet.OnStatusChangedListener {
                        override fun onStatusChanged(newTaskStatus: Task2Status) {
                            // Records the new status and applies the same permission rules as
                            // onTaskStatusLoaded. The creator can edit while the status is not
                            // Completed. Otherwise the form locks, the status stays tappable for
                            // involved users in update mode, and the delete link is hidden.
                            updatedTask.setStatus(newTaskStatus)

                            hasChanges()

                            setStatusText(tvTaskStatus, newTaskStatus)

                            if ((existingTask?.getCreatorJid() == UserConfigManager.jid)
                                && (newTaskStatus !=
                                        Task2Status.Completed)) {
                                enableEditing()
                                tvDeleteTask.visibility = View.VISIBLE
                                tvDeleteTask.setOnClickListener(this@CreateOrUpdateTaskActivity)
                            } else {
                                disableEditing()
                                if (action == Task2Action.Update) {
                                    if (isCurrentUserInvolved(existingTask)) {
                                        tvTaskStatus.setOnClickListener(this@CreateOrUpdateTaskActivity)
                                    }
                                }
                                tvDeleteTask.visibility = View.GONE
                                tvDeleteTask.setOnClickListener(null)
                            }

                            // Hides the delete link while the keyboard is visible and shows it
                            // again when the keyboard closes. A new listener is registered on each
                            // status change.
                            KeyboardVisibilityListener.register(this@CreateOrUpdateTaskActivity,
                                object : KeyboardVisibilityListener.Callback {
                                    override fun onVisibilityChanged(
                                        flag: Boolean
                                    ) {
                                        if (flag) {
                                            tvDeleteTask.visibility = View.GONE
                                        } else {
                                            tvDeleteTask.visibility = View.VISIBLE
                                        }
                                    }
                                })
                            validateAndUpdateSave()
                        }
                    }
                    statusSheet.show(supportFragmentManager, statusSheet.tag)
                }
            }
            R.id.tvDeleteTask -> {
                // Dismisses any earlier confirmation first. The positive button dismisses the
                // dialog and then runs deleteTask.
                AppUtils.dismissDialog(deleteDialog)

                val dialog = GenericTwoActionDialog(context,
                    "${context.getString(R.string.text_delete_task)}?")
                deleteDialog = dialog
                dialog.positiveText = getString(R.string.delete)
                dialog.positiveListener = View.OnClickListener {
                    AppUtils.dismissDialog(deleteDialog)
                    deleteTask()
                }
                dialog.negativeText = getString(R.string.cancel)
                dialog.negativeListener = View.OnClickListener {
                    AppUtils.dismissDialog(deleteDialog)
                }
                dialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three picker request codes return a "selected_members" parcelable list and are
        // handled the same way.
        when (requestCode) {
            2000 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val selectedMembers = data.getParcelableArrayListExtra<SelectedMember>("selected_members")
                    handleSelectedMembers(selectedMembers)
                }
            }
            2001 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val selectedMembers = data.getParcelableArrayListExtra<SelectedMember>("selected_members")
                    handleSelectedMembers(selectedMembers)
                }
            }
            2002 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val selectedMembers = data.getParcelableArrayListExtra<SelectedMember>("selected_members")
                    handleSelectedMembers(selectedMembers)
                }
            }
        }
        // Reset after every result so that a later picker always sets the mode again.
        isSingleSelection = false
    }

    /**
     * Detaches every registered keyboard listener from its view tree and clears the whole shared
     * map, not only this screen's entries. It then disposes the presenter's subscriptions.
     */
    override fun onDestroy() {
        for (callback in KeyboardVisibilityListener.listeners.keys) {
            val listener = KeyboardVisibilityListener.listeners[callback]!!
            listener.listener = null
            listener.contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        KeyboardVisibilityListener.listeners.clear()
        presenter.clearDisposables()
        super.onDestroy()
    }
}
