/*
 * Renders one bot message's table payload as a RecyclerView list, choosing a row layout from the
 * table kind that the init block derives from design.type and design.subType. getItemCount decides
 * how many rows show; this depends on the table kind, on whether design.initialVisibleCount pages
 * the list, and on the expansion state stored on botMessage. Each inner view holder fills its row
 * from the matching data list and then calls the shared updateViewMore, which shows either a
 * divider or a View More/View Less label on that row. Tapping the label runs toggleExpanded, which
 * changes botMessage and reports messageIndex through TableAdapterListener so the caller can
 * rebind. The adapter-wide toggleText field is written while counting and while binding, and read
 * when a label is tapped, so label text depends on getItemCount running before rows bind.
 */
package app.draravo.adapter.listener

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.draravo.buttons.DraravoButtonClickListener
import app.search.BaseViewHolder
import app.ui.listener.ChatActionListener
import app.util.AppUtils
import app.util.Logger
import butterknife.ButterKnife
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.draravo.adapter.helper.DraravoLabelColorEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoColoredSubtitle
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpRefStatus
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobListItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoQiloItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoButtonDisplayTypeEnum
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * Expansion state is not held in the adapter: it is read from and written to botMessage
 * (isExpanded, expandedCount), and messageIndex is the value reported back whenever that state
 * changes.
 */
class DraravoTableAdapter(
    val context: Context,
    val botMessage: BotMessage,
    val listener: TableAdapterListener,
    val messageIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks to the host. onExpandChanged receives messageIndex after a View More/View Less
     * tap. openUrlIntent receives an ACTION_VIEW intent built by the news and stock rows, and the
     * host decides how to start it.
     */
    interface TableAdapterListener {
        fun onExpandChanged(position: Int)
        fun openUrlIntent(intent: Intent)
    }


    /**
     * Assigned in init from the context's layout inflater service; onCreateViewHolder uses it to
     * inflate every row layout.
     */
    val inflater: LayoutInflater
    /**
     * Must be assigned before rows with action buttons bind: the employee referral status, QILO
     * and job list holders dereference it with !! and throw if it is still null.
     */
    var chatActionListener: ChatActionListener? = null
    /**
     * Taken from botMessage.designObject in init; it supplies the type, subtype, lists, titles,
     * display sequence and initialVisibleCount that every method here reads.
     */
    var design: DraravoText_Design
    /**
     * labelColor and QiloViewHolder read these colour fields with !!, so each colour they may pick
     * must be set before those rows bind.
     */
    var redColor: Int? = null
    var greenColor: Int? = null
    var orangeColor: Int? = null
    var defaultColor: Int? = null
    /**
     * The table kind chosen in init. It stays empty when design.type is null, and in that case
     * getItemCount and getItemViewType fall through to the generic default row.
     */
    var tableType: String = ""
    /**
     * These exact strings are compared against label text and against toggleText, so changing one
     * here changes which branch toggleExpanded takes.
     */
    val viewMoreText = "View More"
    val viewLessText = "View Less"
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each only has
     * to be distinct from the others and from TYPE_TITLE.
     */
    val TYPE_MAX = 111
    val TYPE_DEFAULT = 112
    val TYPE_3_COL = 113
    val TYPE_LEAVE = 114
    val TYPE_NEWS = 115
    val TYPE_STOCKS = 116
    val TYPE_STOCK_EXCHANGE = 117
    val TYPE_QILO = 118
    val TYPE_JOB_LIST = 119
    val TYPE_EMP_REF_STATUS = 120
    val TYPE_COLOURED_SUBTITLE = 121
    /**
     * Shared paging label, set by computeVisibleCount to "View More(n)" or "View Less" and by
     * updateViewMore on the last row. toggleExpanded treats an empty value as non-paged mode, and
     * in that mode the field is never written.
     */
    var toggleText = ""
    /**
     * Collapsed row limits for non-paged mode. Each value is the index of the last collapsed row,
     * so the collapsed count is one more. For example, leaveRowCount 4 gives five leave rows, 0 to
     * 4, and row 4 carries the View More label.
     */
    val defaultRowCount = 5
    val leaveRowCount = 5 - 1
    val interviewRowCount = 2//for Interview
    val qiloRowCount = 5 - 1
    val jobRowCount = 5 - 1
    /**
     * Rows for every table kind except QILO, job list, employee referral status and tagged jobs;
     * each map is one row keyed by field name.
     */
    var genericList = ArrayList<Map<String, Any>>()
    var qiloList: ArrayList<DraravoQiloItem?>? = null
    var jobsList: ArrayList<DraravoJobListItem>? = null
    var empRefStatusList: ArrayList<DraravoEmpRefStatus>? = null
    var coloredSubtitleList: ArrayList<DraravoColoredSubtitle?>? = null
    /**
     * Ordered field keys from design.displaySequence; the default, three-column and interview
     * holders use key index i to choose which cell a value goes to.
     */
    var columnKeys: Array<String>? = null
    /**
     * Length of the longest cell text found by getItemCount for interview tables. It is only ever
     * raised, never reset, and MaxViewHolder turns it into a minimum width for the first column.
     */
    var columnEms = 0

    /**
     * Lower-cased table kind, used for the substring checks against the INTERVIEW, ATTENDANCE,
     * LEAVE and GENERIC constants.
     */
    private fun lowerType(): String =
        tableType.lowercase(Locale.getDefault())

    companion object {
        // Log tag shared by updateViewMore, computeVisibleCount and the three-column holder.
        val TAG: String = DraravoTableAdapter::class.java.simpleName
        // View type for row 0 of the news, stock and stock exchange tables, which shows the table
        // title instead of a data row.
        const val TYPE_TITLE = 100
        // Matched with contains, so any table kind whose lower-cased name includes one of these
        // words takes that word's branch.
        const val INTERVIEW_TYPE = "interview"
        const val ATTENDANCE_TYPE = "attendance"
        const val LEAVE_TYPE = "leave"
        const val GENERIC_TYPE = "generic"
    }

    /**
     * Derives tableType and loads only the list that the chosen kind needs; the other typed lists
     * stay null, and the holders and counts for those kinds dereference them with !!.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        design = botMessage.designObject
        design.initialVisibleCount

        // Branch order decides the kind. The four fixed names map to themselves. TABLE with
        // subType QILO becomes "QILO", and JOBS_LIST wins before the subtype check. Any other
        // non-empty subType then becomes the kind, so EMP_REF_STATUS and EMP_REF_TAGGED_JOBS load
        // their lists only when the subType is empty.
        design.type?.let {
            tableType = when (it) {
                "TABLE_WITH_OPTION", "NEWS_DRARAVO", "TOP30STOCK", "STOCKMARKET_STATUS" -> it
                else -> when {
                    "TABLE" == it && design.subType == "QILO" -> {
                        // Only this branch fills qiloList; getItemCount and QiloViewHolder later
                        // read it with !!.
                        qiloList = design.getQiloList()
                        design.subType!!
                    }

                    "JOBS_LIST" == it -> {
                        jobsList = design.getDraravoJobList()
                        it
                    }

                    // The subtype itself becomes the kind here, which is how names such as
                    // attendance, leave or interview reach the contains checks in getItemCount and
                    // getItemViewType.
                    !TextUtils.isEmpty(design.subType) -> design.subType ?: ""
                    "EMP_REF_STATUS" == it -> {
                        empRefStatusList = design.getEmpRefStatusList()
                        it
                    }

                    "EMP_REF_TAGGED_JOBS" == it -> {
                        coloredSubtitleList = design.coloredSubtitleList
                        it
                    }

                    else -> it
                }
            }
        }
        // A missing generic array becomes an empty list, so generic-based tables count zero rows
        // instead of throwing.
        genericList = design.genericArray ?: ArrayList()
        if (!design.displaySequence.isNullOrEmpty()) {
            val fieldsString = design.displaySequence
            // Trailing empty entries are dropped, so "name,status," yields two keys. An empty
            // entry in the middle survives and maps to no value. With no display sequence,
            // columnKeys stays null.
            columnKeys = fieldsString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        }
    }

    /**
     * Handles a tap on a row's View More/View Less label. An empty toggleText means non-paged
     * mode: the label text alone decides whether to expand or collapse. Otherwise toggleText
     * steers paging through botMessage.expandedCount. Either way the listener is told, so the host
     * can refresh with the new counts.
     */
    fun toggleExpanded(view: TextView) {
        // Non-paged mode. A "View More" tap expands and hides the label at once; any other label
        // text, in practice "View Less", collapses.
        if (toggleText.isEmpty()) {
            if (view.text == viewMoreText) {
                botMessage.isExpanded = true
                view.visibility = View.GONE
            } else {
                botMessage.isExpanded = false
            }
        } else {
            // Paged mode. "View Less" goes back to the first page. Anything else, such as "View
            // More(7)", reveals one more page by raising expandedCount, which computeVisibleCount
            // multiplies by initialVisibleCount.
            if (toggleText == viewLessText) {
                botMessage.expandedCount = 1
                botMessage.isExpanded = false
            } else {
                botMessage.expandedCount = botMessage.expandedCount + 1
                botMessage.isExpanded = true
            }
        }
        // The adapter does not re-count on its own; the new row count and labels appear only when
        // the host reacts to this callback.
        listener.onExpandChanged(messageIndex)
    }

    /**
     * Shows either the View More/View Less label (view) or the divider for row position. size is
     * the last index (list size - 1), so position == size means the last row. isSwapping marks tables
     * whose row 0 is a header, which never gets a divider.
     */
    private fun updateViewMore(
        position: Int,
        view: TextView?,
        divider: View?,
        rowCount: Int,
        isSwapping: Boolean,
        size: Int
    ) {
        // Paged mode, decided by design.initialVisibleCount. Every row starts with a divider and
        // no label, and only the last row of the current page or of the whole list gets a label.
        if (design.initialVisibleCount > 0) {
            divider?.visibility = View.VISIBLE
            view?.visibility = View.GONE
            // With isSwapping, row 0 is a header, so it never gets a divider in this mode either.
            if (isSwapping && position == 0) {
                divider?.visibility = View.GONE
            }
            // The label goes on the last visible row of the page. With initialVisibleCount 3 and
            // expandedCount 2 that is index 5; with 10 rows it shows "View More(4)", the text
            // computeVisibleCount left in toggleText.
            if (position != size) {
                if (position == (design.initialVisibleCount * botMessage.expandedCount) - 1) {
                    divider?.visibility = View.GONE
                    view?.visibility = View.VISIBLE
                    view?.text = toggleText
                }
            } else {
                // Reaching the last row of the list means everything is shown. Forcing toggleText
                // to "View Less" makes the next tap collapse back to the first page.
                view?.visibility = View.VISIBLE
                view?.text = viewLessText
                toggleText = viewLessText
                divider?.visibility = View.GONE
            }

        } else {
            // Non-paged mode, where rowCount is the index of the last collapsed row.
            divider?.visibility = View.VISIBLE
            view?.visibility = View.GONE
            // The header row and the last row of the list get no divider; this throws if divider
            // is null.
            if ((isSwapping && position == 0) || position == size) {
                divider!!.visibility = View.GONE
            }
            //=============view more code
            if (position != rowCount || botMessage.isExpanded || position == size) {
                if (position == size && botMessage.isExpanded) {
                    Log.i(TAG, "viewLessText visible ho raha")
                    view!!.visibility = View.VISIBLE
                    view.text = viewLessText
                }
            } else {
                // Collapsed with more rows to come. For a default table, getItemCount returns 6,
                // so rows 0 to 5 show and row 5, equal to defaultRowCount, carries "View More".
                Log.i(TAG, "View More visible ho raha")
                view!!.visibility = View.VISIBLE
                view.text = viewMoreText
                divider!!.visibility = View.GONE
            }
        }
    }


    /**
     * Returns how many rows paged mode shows and sets toggleText as a side effect. For example,
     * size 10 with initialVisibleCount 3 and expandedCount 1 gives 3 and "View More(7)";
     * expandedCount 4 gives 12, which is not below 10, so it returns 10 and "View Less".
     */
    fun computeVisibleCount(
        size: Int,
        design: DraravoText_Design,
    ): Int {
        val dynamicCount = botMessage.expandedCount * design.initialVisibleCount

        return if (dynamicCount < size) {
            val remainingCount = size - dynamicCount
            toggleText = "$viewMoreText($remainingCount)"
            Logger.info(TAG, "Returning dynamicCount = $dynamicCount")
            dynamicCount
        } else {
            toggleText = viewLessText
            size
        }
    }

    // Picks the colour by the enum's position: 1 green, 2 orange, 3 red, anything else default
    private fun labelColor(colorName: Int): Int {
        // The mapping depends on the enum's declaration order, so reordering DraravoLabelColorEnum
        // changes the colour of every label that uses it. An unknown code falls back to DEFAULT
        // before its ordinal is read.
        return when ((DraravoLabelColorEnum.fromColorCode(colorName) ?: DraravoLabelColorEnum.DEFAULT).ordinal) {
            1 -> greenColor!!
            2 -> orangeColor!!
            3 -> redColor!!
            else -> defaultColor!!
        }
    }


    /**
     * The count depends on the table kind, tested in this order: substring matches on the
     * lower-cased kind (interview, attendance, leave), then exact matches (generic, QILO, jobs,
     * referral status, tagged jobs), then the generic fallback. In every branch a positive
     * initialVisibleCount hands over to computeVisibleCount. Otherwise the count is the full size
     * when expanded, and a fixed limit when collapsed.
     */
    override fun getItemCount(): Int {
        val type = lowerType()
        // Interview tables also measure content width here: every cell of every row is scanned,
        // and columnEms keeps the longest text length found, with null cells counted as empty.
        if (type.contains(INTERVIEW_TYPE)) {
            val size = genericList!!.size
            for (i in 0 until size) {
                genericList!![i].keys.forEach {
                    if ((genericList!![i][it]
                            ?: "").toString().length > columnEms
                    ) {
                        columnEms =
                            (genericList!![i][it]
                                ?: "").toString().length
                    }
                }
            }
            // The width scan above runs before this check, so columnEms is measured in paged mode
            // too.
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                // Up to three rows are shown in full; larger lists show rows 0 to 2, and row 2
                // equals interviewRowCount, where updateViewMore puts "View More".
                size <= interviewRowCount + 1 -> {
                    size
                }

                else -> {
                    (interviewRowCount) + 1
                }
            }

        } else if (type.contains(ATTENDANCE_TYPE)) {
            // Attendance tables follow the default limit: at most six rows (indices 0 to 5) while
            // collapsed.
            val size = genericList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                // size - 1 <= 5 is the same test as size <= 6; for example, 6 rows show in full
                // and 7 rows show 6.
                size - 1 <= defaultRowCount -> {
                    size
                }

                else -> {
                    defaultRowCount + 1
                }
            }

        } else if (type.contains(LEAVE_TYPE)) {
            val size = genericList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                // Leave tables show up to five rows while collapsed; 5 rows show in full and 6
                // rows show rows 0 to 4.
                size - 1 <= leaveRowCount -> {
                    size
                }

                else -> {
                    leaveRowCount + 1
                }
            }

        } else if (type.equals(GENERIC_TYPE, ignoreCase = true)) {
            // Only an exact, case-insensitive "generic" lands here; other kinds that merely
            // contain the word fall to the final branch, which gives the same result.
            val size = genericList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                // Six or fewer rows show in full; otherwise six rows, 0 to 5, show.
                size <= defaultRowCount + 1 -> {
                    size
                }

                else -> {
                    defaultRowCount + 1
                }
            }

        } else if (tableType.equals("QILO", ignoreCase = true)) {
            // QILO counts from qiloList, which init fills only for a TABLE with subType QILO.
            val size = qiloList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                // Up to four items show in full. A larger list shows five (indices 0 to 4), so
                // exactly five items also show all five.
                size <= qiloRowCount -> {
                    size
                }

                else -> {
                    qiloRowCount + 1
                }
            }

        } else if (tableType.equals("JOBS_LIST", ignoreCase = true)) {
            // Job lists use the same limits as QILO: four in full, otherwise five rows.
            val size = jobsList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                size <= jobRowCount -> {
                    size
                }

                else -> {
                    jobRowCount + 1
                }
            }

        } else if (tableType.equals("EMP_REF_STATUS", ignoreCase = true)) {
            // Referral status lists show at most defaultRowCount rows (0 to 4) while collapsed,
            // which matches the rowCount of 4 that EmpRefStatusViewHolder passes to
            // updateViewMore.
            val size = empRefStatusList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                else -> {
                    when {
                        botMessage.isExpanded -> {
                            size
                        }

                        // The outer when has only an else, so this inner when alone decides the
                        // count.
                        size <= defaultRowCount -> {
                            size
                        }

                        else -> {
                            defaultRowCount
                        }
                    }
                }
            }

        } else if (tableType.equals("EMP_REF_TAGGED_JOBS", ignoreCase = true)) {
            // Tagged-jobs lists use the same five-row collapsed limit as referral status lists.
            val size = coloredSubtitleList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                else -> when {
                    botMessage.isExpanded -> {
                        size
                    }

                    size <= defaultRowCount -> {
                        size
                    }

                    else -> {
                        defaultRowCount
                    }
                }
            }

        } else {
            // Every other kind, including the news, stock, stock exchange and three-column tables,
            // counts genericList with the generic six-row limit.
            val size = genericList!!.size
            if (design.initialVisibleCount > 0) {
                return computeVisibleCount(size, design)
            }
            return when {
                botMessage.isExpanded -> {
                    size
                }

                size <= defaultRowCount + 1 -> {
                    size
                }

                else -> {
                    defaultRowCount + 1
                }
            }

        }

    }


    /**
     * Row 0 of the news and stock tables is a title row. All other rows take one view type per
     * table kind, and interview and leave are matched by substring before the exact names.
     * Attendance and any unknown kind get TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {

        // Only these three kinds turn row 0 into a title; other kinds bind genericList[0] as a
        // normal row, often as a header.
        if (position == 0 && (tableType.equals("NEWS_DRARAVO", ignoreCase = true) || tableType.equals("TOP30STOCK", ignoreCase = true) || tableType.equals("STOCKMARKET_STATUS", ignoreCase = true))) {
            return TYPE_TITLE
        }
        val type = lowerType()
        // Interview is tested before leave, so a kind whose name contains both words gets the
        // interview layout.
        return when {
            type.contains(INTERVIEW_TYPE) -> TYPE_MAX
            type.contains(LEAVE_TYPE) -> TYPE_LEAVE
            tableType.equals("TABLE_WITH_OPTION", ignoreCase = true) -> TYPE_3_COL
            tableType.equals("NEWS_DRARAVO", ignoreCase = true) -> TYPE_NEWS
            tableType.equals("TOP30STOCK", ignoreCase = true) -> TYPE_STOCKS
            tableType.equals("STOCKMARKET_STATUS", ignoreCase = true) -> TYPE_STOCK_EXCHANGE
            tableType.equals("QILO", ignoreCase = true) -> TYPE_QILO
            tableType.equals("JOBS_LIST", ignoreCase = true) -> TYPE_JOB_LIST
            tableType.equals("EMP_REF_STATUS", ignoreCase = true) -> TYPE_EMP_REF_STATUS
            tableType.equals("EMP_REF_TAGGED_JOBS", ignoreCase = true) -> TYPE_COLOURED_SUBTITLE
            else -> TYPE_DEFAULT
        }
    }

    /**
     * Every holder created below extends BaseViewHolder, so the cast holds and each holder binds
     * itself from its own list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    /**
     * Pairs each view type with its layout and holder. Any type not listed, including
     * TYPE_DEFAULT, gets the default two-column row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_TITLE -> return TitleViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_title_sub__title,
                    parent,
                    false
                )
            )

            TYPE_MAX -> return MaxViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_table_max_item,
                    parent,
                    false
                )
            )

            TYPE_LEAVE -> return LeaveViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_table_leave,
                    parent,
                    false
                )
            )

            TYPE_3_COL -> return ThreeColViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_table_3_col_item,
                    parent,
                    false
                )
            )

            TYPE_NEWS -> return NewsViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_news_item,
                    parent,
                    false
                )
            )

            TYPE_STOCKS -> return StocksViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_stocks,
                    parent,
                    false
                )
            )

            TYPE_STOCK_EXCHANGE -> return StockExchangeViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_stock_exchange,
                    parent,
                    false
                )
            )

            TYPE_QILO -> return QiloViewHolder(
                inflater.inflate(
                    R.layout.draravo_qilo_item,
                    parent,
                    false
                )
            )

            TYPE_JOB_LIST -> return JobListViewHolder(
                inflater.inflate(
                    R.layout.draravo_job_list_item,
                    parent,
                    false
                )
            )

            TYPE_EMP_REF_STATUS -> return EmpRefStatusViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_emp_ref_status,
                    parent,
                    false
                )
            )

            TYPE_COLOURED_SUBTITLE -> return ColoredSubtitleViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_list_item_coloured_subtitle,
                    parent,
                    false
                )
            )

            else -> return DefaultViewHolder(
                inflater.inflate(
                    R.layout.bot_draravo_table_default_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * The title row reads only the design's title and subtitle, never genericList, so on these
     * tables genericList[0] is not shown as a data row.
     */
    inner class TitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            // An empty or missing title or subtitle is shown as "--" so the row is never blank.
            val title = if (TextUtils.isEmpty(design.tableTitle)) "--" else design.tableTitle
            val subTitle = if (TextUtils.isEmpty(design.tableSubTitle)) "--" else design.tableSubTitle
            itemView.findViewById<TextView>(R.id.tvTitle).text = title
            itemView.findViewById<TextView>(R.id.tvSubtitle).text = subTitle
        }
    }

    /**
     * Binds one referral status entry: an avatar, four labels, an optional action button and the
     * shared view-more handling.
     */
    inner class EmpRefStatusViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val status = empRefStatusList!![position]
            // With no image URL, a text avatar is drawn from the initial, or "-" when that is
            // missing, on a fixed background colour; otherwise the image is loaded from the URL
            // into the circular view.
            if (TextUtils.isEmpty(status.avatarImage)) {
                AppUtils.setAvatarWithSize(
                    itemView.findViewById<ImageView>(R.id.empRefStatusIvTextAavtar),
                    "#6da3d7",
                    status.avatarInitial
                        ?: "-",
                    itemView.findViewById<CircleImageView>(R.id.empRefStatusIvAavtar),
                    "",
                    ChatType.ONE_TO_ONE,
                    ResourcesCompat.getFont(
                        context,
                        R.font.open_sans_semibold
                    )
                )
            } else {
                AppUtils.loadUrlImage(
                    itemView.findViewById<CircleImageView>(R.id.empRefStatusIvAavtar),
                    status.avatarImage!!
                )
            }
            //1st
            itemView.findViewById<TextView>(R.id.empRefStatusLabel1).text = status.label1
            //2nd
            itemView.findViewById<TextView>(R.id.empRefStatusLabel2).text = status.label2
            //3rd
            itemView.findViewById<TextView>(R.id.empRefStatusLabel3).text = status.label3
            //4th
            itemView.findViewById<TextView>(R.id.empRefStatusLabel4).text = status.label4
            // The fourth label's colour comes from its colour code through labelColor, so an
            // unknown code gets defaultColor.
            itemView.findViewById<TextView>(R.id.empRefStatusLabel4)
                .setTextColor((labelColor(status.label4Color)))

            val button = status.button

            // A recycled row can carry a button from an earlier entry, so the button view is
            // hidden explicitly when this entry has none.
            if (button != null) {
                val btn = itemView.findViewById<TextView>(R.id.btnAction)
                itemView.findViewById<TextView>(R.id.btnAction).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.btnAction).text = button.label
                itemView.findViewById<TextView>(R.id.btnAction).text = button.label
                // The click handler gets the button along with messageIndex and the design's reply
                // data id, SSO token and form name; it requires chatActionListener to be set.
                btn.setOnClickListener(
                    DraravoButtonClickListener(
                        button,
                        chatActionListener!!,
                        messageIndex,
                        design.getReplayDataId(),
                        design.getSsoToken(),
                        design.getFormName()
                    )
                )

            } else {
                itemView.findViewById<TextView>(R.id.btnAction).visibility = View.GONE
            }

            //viewmores
            val rowCount =
                if (design.initialVisibleCount > 0) design.initialVisibleCount else defaultRowCount - 1
            val view = itemView.findViewById<TextView>(R.id.tvEmpRefStatusViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.empRefStatusViewStroke)
            // The size passed is the last index. rowCount is initialVisibleCount in paged mode,
            // which updateViewMore ignores, and otherwise 4, the last collapsed index.
            updateViewMore(
                position,
                view,
                divider,
                rowCount,
                false,
                empRefStatusList!!.size - 1
            )
            // The click handler is replaced on every bind, so a recycled label always toggles
            // through the current adapter state.
            view.setOnClickListener { toggleExpanded(view) }


        }


    }

    /**
     * Binds one tagged-jobs entry: two labels, with the second coloured by its colour code. A null
     * entry throws at the !!.
     */
    inner class ColoredSubtitleViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val subtitle = coloredSubtitleList!![position]!!
            itemView.findViewById<TextView>(R.id.coloredSubTitleLabel1).text = subtitle.label1
            itemView.findViewById<TextView>(R.id.coloredSubTitleLabel2).text = subtitle.label2
            // Recycled rows get their colour reset on every bind because labelColor always returns
            // a colour.
            itemView.findViewById<TextView>(R.id.coloredSubTitleLabel2).setTextColor(labelColor(subtitle.label2Color))

            val rowCount =
                if (design.initialVisibleCount > 0) design.initialVisibleCount else defaultRowCount - 1
            val view =
                itemView.findViewById<TextView>(R.id.tvColoredSubtitleViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.coloredSubTitleViewStroke)
            // Uses the same row limits as the referral status rows: last collapsed index 4, no
            // header row.
            updateViewMore(
                position,
                view,
                divider,
                rowCount,
                false,
                coloredSubtitleList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }

        }
    }

    /**
     * Two-column row for attendance, generic and unknown table kinds. Row 0 is styled as a bold
     * header, and later rows get back the size and typeface captured when the holder was created.
     */
    inner class DefaultViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Read while the inflated row is not yet attached to a parent, so the root view is the row
         * layout itself; cells are then addressed by child index.
         */
        val rootLayout = itemView.rootView as ViewGroup
        val visibleColumnLimit = 2
        /**
         * Captured once per holder; textSize returns pixels, which is why the restore below uses
         * COMPLEX_UNIT_PX.
         */
        private val col1DefaultSize = itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1).textSize
        private val col2DefaultSize = itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).textSize
        private val col1DefaultTypeface = itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1).typeface
        private val col2DefaultTypeface = itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).typeface

        @SuppressLint("DefaultLocale")
        override fun bind(position: Int) {
            // Throws IndexOutOfBounds if the count and genericList disagree, for example if the
            // list changes without the count being recomputed.
            val map = genericList!![position]

            // setTextSize with no unit is in scaled pixels, so the header is 15sp bold regardless
            // of the layout's own size.
            if (position == 0) {

                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1).textSize = 15F
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).textSize = 15F

                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1)
                    .setTypeface(Typeface.DEFAULT_BOLD)
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2)
                    .setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                // Restoring is needed because holders are recycled; without it, a row that once
                // showed the header would stay large and bold.
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1)
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, col1DefaultSize)
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2)
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, col2DefaultSize)
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1).typeface = col1DefaultTypeface
                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).typeface = col2DefaultTypeface
            }
            val type = lowerType()
            // Attendance rows fill only when columnKeys has at most two keys: key 0 goes to the
            // first column and key 1 to the second, and the second value also sets its colour.
            if (type.contains(ATTENDANCE_TYPE)) {
                if (columnKeys != null && columnKeys!!.size <= visibleColumnLimit) {
                    // The inner loop repeats once per map entry and writes the same cells each
                    // time; an empty map writes nothing and leaves the recycled text in place.
                    for ((_, value) in map.entries) {
                        for (k in columnKeys!!.indices) {
                            val key = columnKeys!![k]
                            val value2 = (map[key] ?: "").toString()
                            try {
                                if (k <= visibleColumnLimit) {
                                    when (k) {
                                        0 -> itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol1).text = Html.fromHtml(value2)
                                        1 -> {
                                            itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).text = Html.fromHtml(value2)
                                            val lowerCase = value2.lowercase(Locale.getDefault())
                                            // Checks run in order, so "mispunch" matches "mis" and
                                            // takes the first colour even though it contains "p".
                                            // A value of exactly "a" or one containing "hd" also
                                            // takes the first colour; one containing "p" or "co"
                                            // takes the second.
                                            if (lowerCase == "a" || lowerCase.contains("hd") || lowerCase.contains("mis")) {
                                                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).setTextColor(Color.parseColor("#dd1313"))
                                            } else if (lowerCase.contains("p") || lowerCase.contains("co")) {
                                                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).setTextColor(Color.parseColor("#6ea3d9"))
                                            } else if (position != 0) {
                                                itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultCol2).setTextColor(Color.parseColor("#53cc0a"))
                                            }
                                        }
                                    }
                                }
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (rootLayout.childCount > columnKeys!!.size) {

                // Non-attendance rows need columnKeys set, and run only when the layout has more
                // children than there are keys. Key i goes to child i of the row layout if that
                // child is a TextView and i is at most 2.
                for ((_) in map.entries) {
                    for (i in columnKeys!!.indices) {
                        val key = columnKeys!![i]
                        val value: String = (map[key] ?: "").toString()
                        try {
                            if (i <= visibleColumnLimit) {
                                val childView = rootLayout.getChildAt(i)
                                if (childView is TextView) {
                                    childView.text = Html.fromHtml(value)
                                }
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            //viewmores
            val view = itemView.findViewById<TextView>(R.id.tvDraravoTableDefaultViewMoreOrLess)
            val divider =
                itemView.findViewById<View>(R.id.viewDraravoTableDefaultStrokeCol2)
            // Row 0 is treated as a header with no divider, and the collapsed label goes on row 5.
            updateViewMore(
                position,
                view,
                divider,
                defaultRowCount,
                true,
                genericList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }
        }
    }

    /**
     * Three-column row for TABLE_WITH_OPTION. Values are written to layout children by index with
     * an offset of two, and row 0 gets a semibold header font.
     */
    inner class ThreeColViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * As in the default row, this is the unattached row layout, so child indices follow the
         * layout's own order.
         */
        val rootLayout = itemView.rootView as ViewGroup
        var visibleColumnLimit = 3
        /**
         * From API 26 the platform loads the font directly; older versions go through
         * ResourcesCompat.
         */
        var fontSemibold: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        }

        override fun bind(position: Int) {
            val map = genericList!![position]

            // Cells are written only when the layout has more children than there are keys; with
            // columnKeys null, the !! throws.
            if (rootLayout.childCount > columnKeys!!.size) {

                for ((_, value) in map.entries) {
                    for (i in columnKeys!!.indices) {
                        try {
                            val key = columnKeys!![i]
                            Logger.debug(TAG, "$key ${map[key]}")
                            val value2 = (map[key] ?: "").toString()
                            // Keys 0 to 3 are written, so up to four values land in children 2 to
                            // 5.
                            if (i > visibleColumnLimit) continue
                            try {
                                // A child that is not a TextView throws ClassCastException here;
                                // it is caught and printed, and the remaining keys still get
                                // written.
                                val childView2 = rootLayout.getChildAt(i + 2) as TextView
                                childView2.text = Html.fromHtml(value2)
                            } catch (e3: java.lang.Exception) {
                                e3.printStackTrace()
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
            // Only row 0 is set to semibold; other rows keep whatever typeface their view already
            // has.
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tvDraravoTable3Col_Col1)
                    .setTypeface(fontSemibold)
                itemView.findViewById<TextView>(R.id.tvDraravoTable3Col_Col2)
                    .setTypeface(fontSemibold)
                itemView.findViewById<TextView>(R.id.tvDraravoTable3Col_Col3)
                    .setTypeface(fontSemibold)
            }
            val view = itemView.findViewById<TextView>(R.id.tvDraravoTable3ColViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.tvDraravoTable3Col_Stroke)
            // Row 0 is a header with no divider; the collapsed label goes on row 5.
            updateViewMore(
                position,
                view,
                divider,
                defaultRowCount,
                true,
                genericList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }

        }
    }

    /**
     * Two-column row for interview tables, with the first column's minimum width derived from the
     * longest cell text.
     */
    inner class MaxViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val visibleColumnLimit = 2

        /**
         * columnEms is set by getItemCount's interview scan, so its value here depends on that
         * scan having run before the holder was created.
         */
        init {
            ButterKnife.bind(this, itemView)
            // Half the longest text length, capped at 9 ems: 14 characters gives 7 and 30
            // characters gives 9.
            itemView.findViewById<TextView>(R.id.tvDraravoTableMaxCol1).minEms =
                if (columnEms / 2 > 9) {
                    9
                } else {
                    columnEms / 2
                }
        }

        override fun bind(position: Int) {
            val map = genericList!![position]

            // Cells are filled only when there are exactly two display keys; any other count
            // leaves the recycled text unchanged.
            if (visibleColumnLimit == columnKeys!!.size) {
                for ((_, value) in map.entries) {
                    for (j in columnKeys!!.indices) {
                        val key = columnKeys!![j]
                        var value2: String = (map[key] ?: "").toString()
                        try {
                            // A literal "null" string, as well as a missing value, shows as empty.
                            if (value2.equals("null", ignoreCase = true)) {
                                value2 = ""
                            }
                            // Key 0 goes to the first column and key 1 to the second.
                            if (j != 0) {
                                if (j == 1) {
                                    itemView.findViewById<TextView>(R.id.tvDraravoTableMaxCol2).text =
                                        Html.fromHtml(value2)
                                }
                            } else {
                                itemView.findViewById<TextView>(R.id.tvDraravoTableMaxCol1).text =
                                    Html.fromHtml(value2)
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            //=============view more code
            val view = itemView.findViewById<TextView>(R.id.tvDraravoTableMaxViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.viewDraravoTableMaxStrokeCol2)
            // Interview rows have no header exemption, and the collapsed label sits on row 2.
            updateViewMore(
                position,
                view,
                divider,
                interviewRowCount,
                false,
                genericList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }
        }
    }

    /**
     * News row showing a headline and its source host. Tapping either opens the link through the
     * listener.
     */
    inner class NewsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val adapter: DraravoTableAdapter
            get() = this@DraravoTableAdapter

        /**
         * Holds the last bound row's link. The click handlers read it when tapped, so after
         * recycling they open the current row's link.
         */
        var link: String = ""

        override fun bind(position: Int) {
            val map = genericList!![position]
            // Headlines come from the "headLine" key; a missing or empty value shows "N/A".
            var headline: String = map["headLine"]?.toString() ?: ""
            headline = if (!TextUtils.isEmpty(headline)) headline else "N/A"
            var value: String = (map["link"] ?: "").toString()
            value = if (TextUtils.isEmpty(value)) "" else value
            var source = "N/A"
            this.link = value
            // For a valid URL the source shown is its host, for example "news.example.org";
            // otherwise the raw link text is shown, which can be empty. If parsing fails, "N/A"
            // remains.
            if (AppUtils.isValidUrl(value)) {
                try {
                    source = URL(this.link).host
                } catch (e2: MalformedURLException) {
                    Logger.error(e2)
                }
            } else {
                source = this.link
            }
            itemView.findViewById<TextView>(R.id.tvDraravoNewsHeadline).text = headline
            itemView.findViewById<TextView>(R.id.tvDraravoNewsHeadline).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvDraravoNewsSource).text = source
            itemView.findViewById<TextView>(R.id.tvDraravoNewsSource).visibility = View.VISIBLE

            //view more code
            val view = itemView.findViewById<TextView>(R.id.tvDraravoNewsViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.viewDraravoNewsStrokeFull)
            updateViewMore(
                position,
                view,
                divider,
                defaultRowCount,
                true,
                genericList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }
            // Headline and source share one handler, so a tap on either opens the same link.
            itemView.findViewById<TextView>(R.id.tvDraravoNewsSource).setOnClickListener { openLink() }
            itemView.findViewById<TextView>(R.id.tvDraravoNewsHeadline).setOnClickListener { openLink() }
        }

        fun openLink() {
            // Empty or invalid links are ignored silently, so the tap does nothing.
            if (!TextUtils.isEmpty(this.link) && AppUtils.isValidUrl(this.link)) {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(this.link))
                // The new-task flag is set here before the intent reaches the listener.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                listener.openUrlIntent(intent)
            }
        }
    }

    /**
     * Stock row showing company name, price, and change with an up or down indicator. The row
     * opens its URL when tapped.
     */
    inner class StocksViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val adapter: DraravoTableAdapter
            get() = this@DraravoTableAdapter

        /**
         * Only the exact string "1" counts as up; any other direction value, including an empty
         * one, is drawn as down.
         */
        val upDirection = "1"

        override fun bind(position: Int) {
            val map = genericList!![position]
            var emptyValue = ""
            // The URL is stored as a view tag, keyed by a string resource id, so the click handler
            // reads the current row's URL at tap time.
            var value: String = (map["url"] ?: "").toString()
            value = if (TextUtils.isEmpty(value)) emptyValue else value
            if (value.isNotEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoStocks)
                    .setTag(R.string.draravo_stocks_clickable_url, value)
            } else {
                // The tag is cleared explicitly so that a recycled row does not keep an earlier
                // row's URL.
                itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoStocks)
                    .setTag(R.string.draravo_stocks_clickable_url, null)
            }
            var companyName: String = (map["shortname"] ?: "").toString()
            var lastvalue = "N/A"
            companyName = if (!TextUtils.isEmpty(companyName)) companyName else lastvalue
            var latestPrice: String = (map["lastvalue"] ?: "").toString()
            // Prices get an INR suffix, for example "1520.5 INR"; a missing price shows "N/A".
            latestPrice = if (TextUtils.isEmpty(latestPrice)) lastvalue else "$latestPrice INR"
            val rawChange = map["change"]?.toString() ?: emptyValue
            var valueChange = if (TextUtils.isEmpty(rawChange)) lastvalue else rawChange
            val rawPercentChange = map["percentchange"]?.toString() ?: emptyValue
            // The percentage is wrapped as "(1.2%)"; a missing value shows "N/A" with no brackets.
            val valuePercentChange = if (TextUtils.isEmpty(rawPercentChange)) lastvalue else "($rawPercentChange%)"
            val direction = map["direction"]?.toString() ?: emptyValue
            if (!TextUtils.isEmpty(direction)) lastvalue = direction
            when (direction) {
                upDirection -> {
                    itemView.findViewById<ImageView>(R.id.ivDraravoStocksStatus).setImageDrawable(context.getDrawable(R.drawable.ic_stock_up))
                    itemView.findViewById<TextView>(R.id.tvDraravoStocksLatestStatus).setTextColor(ContextCompat.getColor(context, R.color.stock_green))
                    // Only upward changes get a sign: change "2.5", percent "1.2", direction "1"
                    // shows "+2.5(1.2%)", and a missing change with direction "1" shows "+N/A".
                    valueChange ="+$valueChange"
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.ivDraravoStocksStatus).setImageDrawable(context.getDrawable(R.drawable.ic_stock_down))
                    itemView.findViewById<TextView>(R.id.tvDraravoStocksLatestStatus)
                        .setTextColor(ContextCompat.getColor(context, R.color.stock_red))
                }
            }
            // The status colour and icon were set above in both branches, so a recycled row always
            // gets the current direction's look.
            itemView.findViewById<TextView>(R.id.tvDraravoStocksLatestStatus).text  = valueChange + valuePercentChange
            itemView.findViewById<TextView>(R.id.tvDraravoStocksCompanyName).text = companyName
            itemView.findViewById<TextView>(R.id.tvDraravoStocksLatestPrice).text = latestPrice
            //view more code
            val view = itemView.findViewById<TextView>(R.id.tvDraravoStocksViewMoreOrLess)
            val divider = itemView.findViewById<View>(R.id.viewDraravoStocksStrokeFull)
            // Stock rows do not use the header exemption because row 0 is the title holder. Rows 1
            // to 5 show while collapsed, and row 5 carries the label.
            updateViewMore(
                position,
                view,
                divider,
                defaultRowCount,
                false,
                genericList!!.size - 1
            )
            // Opens the stock's url stored in the layout's tag
            itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoStocks).setOnClickListener {
                // Any tag that is not a String, including a cleared null tag, yields null, and the
                // tap is ignored.
                val url = it.getTag(R.string.draravo_stocks_clickable_url) as? String
                if (url != null && url.isNotEmpty() && AppUtils.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    listener.openUrlIntent(intent)
                }
            }
            view.setOnClickListener { toggleExpanded(view) }

        }

    }

    /**
     * Stock exchange row: exchange name, last price, change with direction, and the last update
     * time.
     */
    inner class StockExchangeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val upDirection = "1"

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bind(position: Int) {
            val map = genericList!![position]
            val exchange = map["stkexchg"]?.toString() ?: ""
            val exchangeModified = if (TextUtils.isEmpty(exchange)) "N/A" else exchange
            val lastUpdated = map["lastupdated"]?.toString() ?: ""
            // A present timestamp is wrapped as "Last updated on <value> IST"; a missing one shows
            // "N/A".
            val lastUpdatedModified = if (TextUtils.isEmpty(lastUpdated)) "N/A" else "Last updated on $lastUpdated IST"
            val lastPrice = map["lastprice"]?.toString() ?: ""
            val lastPriceModified = if (TextUtils.isEmpty(lastPrice)) "N/A" else "$lastPrice INR"
            val change = map["change"]?.toString() ?: ""
            val changeModified = if (TextUtils.isEmpty(change)) "N/A" else change
            val percentChange = map["percentchange"]?.toString() ?: ""
            val percentChangeModified = if (TextUtils.isEmpty(percentChange)) "N/A" else "($percentChange%)"
            val direction = map["direction"]?.toString() ?: ""
            // An empty direction becomes "N/A", which is not "1", so missing direction data shows
            // the down icon and colour.
            val directionModified = if (TextUtils.isEmpty(direction)) "N/A" else direction
            var signedChange = changeModified
            when (directionModified) {
                upDirection -> {
                    itemView.findViewById<ImageView>(R.id.ivDraravoSEStatus).setImageDrawable(context.getDrawable(R.drawable.ic_stock_up))
                    itemView.findViewById<TextView>(R.id.tvDraravoSELatestStatus).setTextColor(ContextCompat.getColor(context, R.color.stock_green))
                    signedChange = "+$changeModified"
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.ivDraravoSEStatus).setImageDrawable(context.getDrawable(R.drawable.ic_stock_down))
                    itemView.findViewById<TextView>(R.id.tvDraravoSELatestStatus).setTextColor(ContextCompat.getColor(context, R.color.stock_red))
                }
            }
            // The same sign rule as the stock row: "+" is added only for direction "1", and the
            // percentage is appended in brackets.
            itemView.findViewById<TextView>(R.id.tvDraravoSELatestStatus).text = signedChange + percentChangeModified
            itemView.findViewById<TextView>(R.id.tvDraravoSECompanyName).text = exchangeModified
            itemView.findViewById<TextView>(R.id.tvDraravoSELatestPrice).text = lastPriceModified
            itemView.findViewById<TextView>(R.id.tvDraravoSETime).text = lastUpdatedModified
            val view = itemView.findViewById<TextView>(R.id.tvDraravoSEViewMoreOrLess)
            // Same limits as the stock row: no header exemption, last collapsed index 5.
            updateViewMore(
                position,
                view,
                itemView.findViewById(R.id.viewDraravoSEStrokeFull),
                defaultRowCount,
                false,
                genericList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(view) }
        }

    }

    /**
     * Leave row showing type and reason, duration, date range and a coloured status.
     */
    inner class LeaveViewHolder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n", "DefaultLocale")
        override fun bind(position: Int) {
            val map = genericList!![position]
            val textView = itemView.findViewById<TextView>(R.id.tvViewMoreOrLessDraravoTableLeave)
            // Runs before the text is filled, with last collapsed index 4 and no header row.
            updateViewMore(
                position,
                textView,
                itemView.findViewById(R.id.viewStrokeDraravoTableLeave),
                leaveRowCount,
                false,
                genericList!!.size - 1
            )
            // Missing type, reason or dates show "N/A"; missing duration and status become a
            // single space.
            val leaveType = map["leaveType"]?.toString() ?: "N/A"
            val leaveReason = map["leaveReason"]?.toString() ?: "N/A"
            val startDate = map["startDate"]?.toString() ?: "N/A"
            val endDate = map["endDate"]?.toString() ?: "N/A"
            val leaveDuration = map["leaveDuration"]?.toString() ?: " "
            val status = map["status"]?.toString() ?: " "

            // Only the exact string "1.0" is singular. "0.5" gives "0.5 days", and a missing
            // duration gives "  days".
            val daySuffix = if (leaveDuration == "1.0") " day" else " days"
            val leaveDays = leaveDuration + daySuffix

            itemView.findViewById<TextView>(R.id.tvDraravoTableLeaveTypeAndReason).text = "$leaveType|$leaveReason"
            itemView.findViewById<TextView>(R.id.tvDraravoTableLeaveDays).text = leaveDays
            itemView.findViewById<TextView>(R.id.tvDraravoTableLeaveDate).text =
                "$startDate to $endDate"
            itemView.findViewById<TextView>(R.id.tvDraravoTableLeaveStatus).text = status
            val lowerCase = status.lowercase(Locale.getDefault())
            // Rejected and withdrawn statuses share one colour, and "withdraw" also matches
            // "withdrawn". Pending takes a second colour, and anything else, including a blank
            // status, takes a third.
            val colorString = when { lowerCase.contains("rejected") -> "#dd1313"
                lowerCase.contains("withdraw") -> "#dd1313"
                lowerCase.contains("pending") -> "#fb7220"
                else -> "#53cc0a" }
            itemView.findViewById<TextView>(R.id.tvDraravoTableLeaveStatus).setTextColor(Color.parseColor(colorString))
            textView.setOnClickListener { toggleExpanded(textView) }
        }

    }

    /**
     * QILO row: a circular progress indicator, its colour, title, description and element, plus a
     * nested list of action buttons. A null item throws at the !!.
     */
    inner class QiloViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val qilo = qiloList!![position]!!
            // A percentage of exactly -1 hides the progress block; any other value is drawn as
            // progress.
            if (qilo.percentage == -1f) {
                itemView.findViewById<ConstraintLayout>(R.id.layoutProgress).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layoutProgress).visibility =
                    View.VISIBLE
                itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).progress =
                    qilo.percentage
            }
            // toInt truncates, so 66.7 shows "66%".
            itemView.findViewById<TextView>(R.id.tvDraravoQiloProgress).text =
                "${qilo.percentage.toInt()}%"

            // Colour names are matched exactly and case-sensitively; an unknown name, such as
            // "green", uses defaultColor.
            val color = when (qilo.color) {
                "GREEN" -> {
                    greenColor
                }

                "RED" -> {
                    redColor
                }

                "ORANGE" -> {
                    orangeColor
                }

                else -> {
                    defaultColor
                }
            }

            itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo)
                .setForegroundStrokeColor(color!!)

            itemView.findViewById<TextView>(R.id.tvQiloTitle).text = qilo.title
            itemView.findViewById<TextView>(R.id.tvQiloDescription).text = qilo.description
            itemView.findViewById<TextView>(R.id.tvQiloElement1).text = qilo.element


            val view =
                itemView.findViewById<TextView>(R.id.tvDraravoQiloViewMoreOrLess)
            // Uses the QILO limits, last collapsed index 4, with no header row.
            updateViewMore(
                position,
                view,
                itemView.findViewById(R.id.viewStrokeDraravoQilo),
                qiloRowCount,
                false,
                qiloList!!.size - 1
            )
            view.setOnClickListener { toggleExpanded(it as TextView) }
            // Qilo Button adapter setup
            val buttons = (qilo.buttonsList ?: ArrayList()) as ArrayList<DraravoButton>
            val buttonList = itemView.findViewById<RecyclerView>(R.id.rvQiloItemButtons)
            // Nested scrolling is turned off so the outer chat list handles scrolling of the
            // button list.
            buttonList.isNestedScrollingEnabled = false
            buttonList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Unlike the job list buttons, these are built without the design's reply data id, SSO
            // token and form name.
            buttonList.adapter = DraravoButtonAdapter(
                buttons,
                chatActionListener!!,
                DraravoButtonDisplayTypeEnum.FULL_WHTE_BG_NO_BORDER
            )

        }
    }

    /**
     * Job list row showing title and id, plus a nested list of action buttons. There is no
     * view-more handling on these rows.
     */
    inner class JobListViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val jobListItem = jobsList!![position]
            itemView.findViewById<TextView>(R.id.tvDraravoJobListTitle).text = jobListItem.jobTitle
            itemView.findViewById<TextView>(R.id.tvDraravoJobListId).text = jobListItem.jobId

            // Draravo Button adapter setup
            if(jobListItem.buttons.isNotEmpty()) {
                // The button list is set up only when the job has buttons; it lays them out
                // vertically with nested scrolling off.
                itemView.findViewById<RecyclerView>(R.id.rvDraravoJobListItemButtons)
                    .isNestedScrollingEnabled = false
                itemView.findViewById<RecyclerView>(R.id.rvDraravoJobListItemButtons).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // The buttons receive the design's reply data id, SSO token and form name along
                // with chatActionListener, which must be set.
                itemView.findViewById<RecyclerView>(R.id.rvDraravoJobListItemButtons).adapter =
                        DraravoButtonAdapter(
                        jobListItem.buttons,
                        chatActionListener!!,
                        DraravoButtonDisplayTypeEnum.NO_BG_NO_BORDER,
                        design.getReplayDataId(), design.getSsoToken(), design.getFormName()
                    )
            } else {
                // Clearing the adapter removes buttons left over from a recycled row when this job
                // has none.
                itemView.findViewById<RecyclerView>(R.id.rvDraravoJobListItemButtons).adapter = null
            }
        }

    }
}
