/*
 * Shows a group's goals as chips wrapped into table rows, lets an admin open an add panel to enter
 * more, and hands the resulting list back to the caller. createIntent packs the comma-separated
 * goals, the jid and the admin flag, and setupSession parses them into goals and draws them.
 * onCreateOptionsMenu then decides whether the add panel starts open. The presenter reports back
 * through showResult, which sorts and dedupes goals, flips between add and normal mode and
 * redraws. isAddMode and addMenuItem are shared across these paths, and onBackPressed either
 * closes the panel or returns the goals joined by commas.
 */
package com.norsalor.altmessenger.ui.chat.group.updategroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.chat.groupupdate.GoalClickListener
import app.chat.groupupdate.GoalInputFilter
import app.chat.groupupdate.GoalTextWatcher
import app.chat.groupupdate.RemoteSessionPresenter
import app.chat.groupupdate.RemoteView
import app.di.component.ConfigModule
import app.di.providers.ItemHolder
import app.util.AppUtils
import app.util.Analytics
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.properties.Delegates

/**
 * Activity for displaying and adding the group goals.
 */
class UpdateGroupGoalsActivity : BaseActivity(),
    RemoteView {

    /**
     * Read from the is_admin extra; only admins see the add action and can open the add panel from
     * the menu.
     */
    internal var isAdmin: Boolean = false
    /**
     * Chooses the chip layout in renderGoals, using the close-icon variant when true, and tracks
     * whether the add panel is open.
     */
    internal var isAddMode: Boolean = false
    internal var jid: String? = null
    /**
     * Holds the trimmed goal strings parsed from the group_goals extra; showResult replaces them
     * with a sorted, duplicate-free copy, and onBackPressed returns them joined.
     */
    internal var goals: ArrayList<String>? = null
    /**
     * Width budget for each row in renderGoals: the screen width minus twice _8sdp, for example
     * 1080 - 2 * 24 = 1032 px.
     */
    internal var goalsWidth: Double = 0.toDouble()
    internal var selectedIndex = -1
    internal var goalArray: Array<String?> = arrayOfNulls<String>(0)
    internal lateinit var mLayoutInflater: LayoutInflater
    internal var hasPendingChange: Boolean = false
    internal var pendingGoal = EMPTY_TEXT
    /**
     * Set in onCreateOptionsMenu, and the later !! uses need the menu to have been created.
     */
    internal var addMenuItem: MenuItem? = null
    lateinit var presenter: RemoteSessionPresenter

    /**
     * Delegates.notNull throws IllegalStateException if this is read before setupSession assigns
     * it from _2sdp.
     */
    var margin: Int by Delegates.notNull()

    override fun getLayoutResId(): Int = R.layout.activity_update_goals

    override fun setupSession(savedState: Bundle?, intent: Intent) {
        super.setupSession(savedState, intent)
        showHomeAsUp()
        margin = resources.getDimension(R.dimen._2sdp).toInt()
        setToolbarTitle(getString(R.string.text_goals))
        mLayoutInflater = LayoutInflater.from(this)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        goalsWidth =
            (displayMetrics.widthPixels - resources.getDimension(R.dimen._8sdp) * 2).toDouble()
        val goalString = intent.getStringExtra("group_goals")
        jid = intent.getStringExtra("jid")
        isAdmin = intent.getBooleanExtra("is_admin", false)
        // presenter is lateinit, so onSessionReady must already have assigned it here, or this
        // access throws.
        AppUtils.formatPairNames(presenter.userJid, jid)
        // Splits on commas and trims each part, so " a, b ,c" gives [a, b, c], "a,,b" keeps an
        // empty middle entry, and a null or blank extra gives an empty list. If splitting throws,
        // the exception is logged and the list stays empty.
        goals = {
            val goalArrayList = ArrayList<String>()
            if (AppUtils.isNotBlank(goalString)) {
                try {
                    goalArrayList.addAll(goalString!!.split(",")
                        .map { it.trim() })
                } catch (e: Exception) {
                    Logger.logException(e)
                }

            }
            goalArrayList
        }.invoke()
        renderGoals()
        // Assigning filters replaces any filters the layout set on edtGoals with the single
        // GoalInputFilter.
        val filters = arrayOf<InputFilter>(GoalInputFilter(this))
        (findViewCached(R.id.edtGoals) as AppCompatEditText).filters = filters
        (findViewCached(R.id.edtGoals) as AppCompatEditText).addTextChangedListener(GoalTextWatcher(this))
    }

    override fun onSessionReady() {
        // Builds the module from the app component plus an ItemHolder around this activity; the
        // presenter it creates is the one setupSession, onStop and onDestroy use.
        val builder = ConfigModule.Builder()
        builder.dependencies = appComponent
        builder.module = ItemHolder(this@UpdateGroupGoalsActivity)
        val module = builder.build() as ConfigModule
        appData = module.dependencies.settings
        presenter = module.createConfig()
    }

    // Lays the goals out in table rows, starting a new row once the available width is used up
    private fun renderGoals() {
        // With a null or empty list nothing happens, so chips from an earlier render stay on
        // screen.
        goals?.takeIf { it.size > 0 }?.let { goalList ->
            val layoutGoals = findViewCached(R.id.layoutGoals) as LinearLayout
            layoutGoals.removeAllViews()
            var tableRow = TableRow(this@UpdateGroupGoalsActivity)
            val goalView = Ref.ObjectRef<View>()
            var goalSpace = 0.0
            for (index in 0 until goalList.size) {
                // Trimming with it <= ' ' drops spaces and control characters at both ends.
                val t = goalList[index].trim { it <= ' ' }
                val param = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                param.setMargins(margin, margin, margin, margin)
                // In add mode each chip uses the layout with a close icon.
                val tv = if (isAddMode)
                    mLayoutInflater.inflate(
                            R.layout.textview_goals_with_close_icon,
                            null
                        ) as TextView
                    else mLayoutInflater.inflate(
                            R.layout.textview_goals,
                            null
                        ) as TextView
                // The chip is inflated without a parent, so the row layout params, with the margin
                // on every side, are set here.
                tv.layoutParams = param
                tv.gravity = Gravity.CENTER_VERTICAL
                tv.text = t
                tv.isSingleLine = true
                tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                goalView.element = tv
                // A chip's width counts both side margins, so a 300 px chip with margin 4 takes
                // 308.
                val itemWidth = (tv.measuredWidth
                        + ceil((margin * 2).toDouble()))

                // With goalsWidth 1000 and 308 px chips, the first three fit at 308, 616 and 924.
                // The fourth fails 1000 > 1232, so the full row is added and the fourth chip
                // starts a new row at 308. Because the test is strict, a chip that exactly fills
                // the remaining width also wraps.
                if (goalsWidth > goalSpace + itemWidth) {
                    goalSpace += itemWidth
                } else {
                    layoutGoals.addView(tableRow)
                    tableRow = TableRow(this@UpdateGroupGoalsActivity)
                    goalSpace = itemWidth
                }
                tableRow.addView(goalView.element)
                // Rows are only added when a chip overflows, so the last row must be added after
                // its final chip.
                if (index == goalList.size - 1) {
                    layoutGoals.addView(tableRow)
                }
                // Each listener gets this activity, the row the chip landed in, and the one
                // goalView reference that every iteration shares.
                goalView.element.setOnClickListener(GoalClickListener(this, tableRow, goalView))
            }
        }
    }

    override fun getResource(): String? = jid

    /**
     * A null success or addMode throws, and on failure nothing changes.
     */
    override fun showResult(success: Boolean?, addMode: Boolean?) {
        if (success!!) {
            if (goals!!.size > 1) {
                // Sorting and then passing through a LinkedHashSet keeps one copy of each goal in
                // sorted order, so [b, a, b] becomes [a, b].
                Collections.sort(goals!!)
            }
            val hashSet = LinkedHashSet<String>(goals!!)
            goals = ArrayList(hashSet)
            // When addMode is true, the add panel closes and the add action shows again; when it
            // is false, the panel opens and the editor becomes focusable.
            if (addMode!!) {
                isAddMode = false
                addMenuItem!!.isVisible = true
                (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.GONE
            } else {
                isAddMode = true
                addMenuItem!!.isVisible = false
                (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusable = true
                (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusableInTouchMode = true
            }
            // Re-rendering picks up both the new list and the chip layout for the new mode.
            renderGoals()
        }
    }

    override fun showError(errorMessage: String) {
        AppUtils.showToast(this, errorMessage)
    }

    override fun onBackPressed() {
        // While the add panel is open, back only closes it. Otherwise the goals are returned
        // joined by "," under "new_goal", with "" for none.
        if ((findViewCached(R.id.layoutAdd) as LinearLayout).visibility == View.VISIBLE) {
            isAddMode = false
            addMenuItem!!.isVisible = true
            // Redraws the chips in the normal layout now that isAddMode is false.
            renderGoals()
            (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.GONE
        } else {
            val intent = Intent()
            // For example, [a, b] is returned as "a,b".
            val newGoalString =
                if (goals.isNullOrEmpty()) EMPTY_TEXT else TextUtils.join(
                        ",",
                        goals
                    )
            intent.putExtra("new_goal", newGoalString)
            setResult(RESULT_OK, intent)
            super.onBackPressed()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_goals, menu)
        addMenuItem = menu.findItem(R.id.action_add)
        // Admins with goals start in the normal view, and admins without goals go straight into
        // add mode with the panel open; for everyone else the add action is hidden.
        if (isAdmin) {
            if (goals != null && goals!!.size > 0) {
                isAddMode = false
                addMenuItem!!.isVisible = true
                (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.GONE
                return super.onCreateOptionsMenu(menu)
            } else {
                isAddMode = true
                addMenuItem!!.isVisible = false
                (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusable = true
                (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusableInTouchMode = true
            }
        } else {
            addMenuItem!!.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clears any leftover text before opening the panel, then re-renders so the chips switch
        // to the close-icon layout.
        if (item.itemId == R.id.action_add) {
            if (findViewCached(R.id.edtGoals) != null && (findViewCached(R.id.edtGoals) as AppCompatEditText).text != null) {
                (findViewCached(R.id.edtGoals) as AppCompatEditText).text!!.clear()
            }
            isAddMode = true
            addMenuItem!!.isVisible = false
            renderGoals()
            (findViewCached(R.id.layoutAdd) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusable = true
            (findViewCached(R.id.edtGoals) as AppCompatEditText).isFocusableInTouchMode = true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        // Logs the screen event before delegating to super.
        Analytics.logEvent(this, "User_Chat_GroupDetailScreen_Edit_Goals")
        super.onStart()
    }

    override fun onStop() {
        // Calls the presenter's disposeUpdate each time the screen stops, while onDestroy later
        // clears all of its disposables.
        presenter.disposeUpdate()
        super.onStop()
    }

    companion object {
        internal val TAG: String = UpdateGroupGoalsActivity::class.java.simpleName
        const val EMPTY_TEXT = ""

        /**
         * The extra keys must match those read in setupSession: group_goals, jid and is_admin.
         */
        fun createIntent(
            context: Context, groupGoals: String, otherUserOrGroupJid: String,
            isAdmin: Boolean
        ): Intent {
            val intent = Intent(context, UpdateGroupGoalsActivity::class.java)
            intent.putExtra("group_goals", groupGoals)
            intent.putExtra("jid", otherUserOrGroupJid)
            intent.putExtra("is_admin", isAdmin)
            return intent
        }
    }
}
