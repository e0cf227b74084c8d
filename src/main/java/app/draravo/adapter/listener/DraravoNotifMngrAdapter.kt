/*
 * Shows notification categories as rows, each with a title, an on/off switch and a drop-down
 * arrow, and nests a DraravoNotifMngrItemAdapter list under a row when it is opened. State lives
 * on the shared DraravoNotifMngrCategory objects: toggling writes `expanded` and `status` back
 * into `categoryList`, so a recycled row rebuilds its open or closed look from them in `bind`. The
 * switch, the title and the arrow all lead into the holder's listeners, which call
 * `toggleCategory` or report through `NotifToggleListener.setNotifSettings`.
 */
package app.draravo.adapter.listener

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.draravo.listeners.NotifToggleListener
import app.search.BaseViewHolder
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrCategory

class DraravoNotifMngrAdapter(
    val context: Context,
    val categoryList: ArrayList<DraravoNotifMngrCategory>,
    val mngrListener: NotifToggleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a CategoryViewHolder.
        val vh = holder as BaseViewHolder
        vh.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.draravo_notif_manager_section,
            parent,
            false
        )
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(
        val view: View
    ) : BaseViewHolder(view) {

        /**
         * Set in bind before any listener is attached, so the click and touch listeners can always
         * read it.
         */
        lateinit var category: DraravoNotifMngrCategory
        lateinit var rvItems: RecyclerView
        val adapter: DraravoNotifMngrAdapter
            get() = this@DraravoNotifMngrAdapter

        /**
         * Rows with sub items show collapsedDrawable at full opacity, and rows without them show
         * expandedDrawable dimmed to half.
         */
        private val collapsedDrawable = context.getDrawable(R.drawable.ic_arrow_down)
        private val expandedDrawable = context.getDrawable(R.drawable.ic_arrow_right_black)

        override fun bind(position: Int) {
            // Hides the nested list and drops its adapter first, so a recycled view never shows
            // the previous category's items. It reopens further down only when this category is
            // expanded.
            rvItems = view.findViewById<RecyclerView>(R.id.rvDraravoNFMSection).apply {
                alpha = 0f
                adapter = null
            }
            // The first row hides its top stroke. INVISIBLE keeps the stroke's space, so the first
            // row stays the same height as the rest.
            if (position == 0) {
                view.findViewById<View>(R.id.strokeDraravoNotifMngrSection).visibility = View.INVISIBLE
            } else {
                view.findViewById<View>(R.id.strokeDraravoNotifMngrSection).visibility = View.VISIBLE
            }
            // The old touch listener is detached before the switch is reset. A fresh one bound to
            // this holder is attached again after the state is set.
            view.findViewById<Switch>(R.id.switchDraravoNFMSection).setOnTouchListener(null)
            category = categoryList[position]
            view.findViewById<TextView>(R.id.tvDraravoNFMSection).text = category.label ?: "--"
            // Resets to unchecked first, so status -1 stays unchecked. Any other value sets it,
            // for example 2 gives checked and 0 gives unchecked.
            view.findViewById<Switch>(R.id.switchDraravoNFMSection).isChecked = false
            if (category.status != -1) view.findViewById<Switch>(R.id.switchDraravoNFMSection).isChecked =
                category.status > 0
            // `items` is dereferenced with !!, so bind assumes the list is present even when it is
            // empty.
            if (category.items!!.size > 0) {
                // has sub items
                view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown)
                    .setImageDrawable(collapsedDrawable)
                view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown).alpha = 1f
            } else {
                view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown)
                    .setImageDrawable(expandedDrawable)
                view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown).alpha = 0.5f
            }
            // A new vertical layout manager is attached on every bind, before any item adapter is
            // assigned.
            view.findViewById<RecyclerView>(R.id.rvDraravoNFMSection).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<Switch>(R.id.switchDraravoNFMSection)
                .setOnTouchListener(ItemSwitchTouchListener(this))
            view.findViewById<TextView>(R.id.tvDraravoNFMSection)
                .setOnClickListener(SectionTitleClickListener(this))
            view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown)
                .setOnClickListener(DropDownClickListener(this))
            // open the category if it is supposed to be opened already
            if (category.expanded) {
                Logger.info("DraravoNotifMngrActivity", "category is expanded $category")
                rvItems.alpha = 1f
                rvItems.apply {
                    adapter = DraravoNotifMngrItemAdapter(
                        category.items!!,
                        mngrListener,
                        category.id,
                        adapterPosition
                    )
                }
                animateArrow(false, true, 10)
            }
        }

        private fun animateArrow(
            rotateClockwise: Boolean = false,
            enlargeText: Boolean = true,
            duration: Int = 300
        ) {
            // Opening turns the arrow 0 to 180 degrees. Closing turns it 180 to 360, which leaves
            // it pointing the way it started. Both turn about the icon's centre.
            val position =
                if (rotateClockwise) floatArrayOf(180f, 360f) else floatArrayOf(0f, 180f)

            val aniSet = AnimationSet(true)
            aniSet.interpolator = DecelerateInterpolator()
            // fillAfter keeps the final angle once the animation ends. Without it the arrow would
            // snap back to 0 degrees.
            aniSet.fillAfter = true
            aniSet.isFillEnabled = true

            val rotate = RotateAnimation(
                position[0], position[1], Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotate.duration = duration.toLong()
            rotate.fillAfter = true
            aniSet.addAnimation(rotate)

            view.findViewById<ImageButton>(R.id.ibDraravoNFMSectionDropDown)
                .startAnimation(aniSet)
        }

        /**
         * The arrow and the title (next listener) lead to the same toggleCategory call on the
         * bound holder.
         */
        inner class DropDownClickListener(val holder: CategoryViewHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                val cvh = holder
                toggleCategory(cvh)
            }
        }

        inner class SectionTitleClickListener(val holder: CategoryViewHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.toggleCategory(holder)
            }
        }

        // hides the sub items once the collapse animation has ended
        inner class ExpandSectionRunnable(val holder: CategoryViewHolder) : Runnable {
            override fun run() {
                holder.category.expanded = false
                holder.rvItems.adapter = null
            }
        }

        // toggles the category switch itself when the category has no sub items
        inner class ItemSwitchTouchListener(val holder: CategoryViewHolder) : View.OnTouchListener {

            /**
             * Sections with sub items pass the touch on untouched. Otherwise every event of the
             * touch is consumed, and on release this flips the switch, stores 1 or 0 and reports
             * it with -1 for sub-category and sub-position.
             */
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val cat = holder.category
                if (cat.items!!.size > 0) {
                    return false
                }

                // Every non-release event is consumed, so the Switch never toggles itself. On
                // release it is flipped here instead. For example, status 0 leads to checked,
                // status 1 and setNotifSettings(1, id, -1, row, -1).
                val oldVsStatus = if (cat.status > 0) true else false
                val statusSwitch = view as Switch
                val vsStatus = statusSwitch.isChecked

                if (event.action != MotionEvent.ACTION_UP) {
                    return true
                }

                statusSwitch.isChecked = !statusSwitch.isChecked

                val sIsOn = statusSwitch.isChecked
                cat.status = if (statusSwitch.isChecked) 1 else 0
                Logger.debug("DraravoNotifMngrAdapter", "switch is toggled to $sIsOn")
                mngrListener.setNotifSettings(
                    if (sIsOn) 1 else 0,
                    cat.id,
                    -1,
                    holder.adapterPosition,
                    -1
                )

                return true
            }
        }

        /**
         * Takes one of three paths: no items list clears and hides the nested list; expanded fades
         * the list out over 200 ms and turns the arrow back over the default 300 ms; collapsed
         * builds a fresh item adapter, sets expanded, then fades in over 300 ms.
         */
        fun toggleCategory(holder: CategoryViewHolder) {
            if (holder.category.items != null) {
                if (holder.category.expanded) {
                    // category is opened animate it closed
                    // expanded stays true for the 200 ms fade and is cleared only by
                    // ExpandSectionRunnable when the fade ends.
                    holder.rvItems.animate().alpha(0f).setDuration(200)
                        .withEndAction(ExpandSectionRunnable(holder))
                    holder.animateArrow(rotateClockwise = true, enlargeText = false)
                } else {
                    // category is closed animate it open
                    holder.rvItems.apply {
                        // A new item adapter is built on every opening, so it always carries the
                        // row's current adapter position.
                        val av: RecyclerView.Adapter<*> = DraravoNotifMngrItemAdapter(
                            holder.category.items!!,
                            mngrListener,
                            holder.category.id,
                            holder.adapterPosition
                        )
                        adapter = av
                    }
                    holder.category.expanded = true
                    // setListener(null) clears any animator listener left on this view's shared
                    // ViewPropertyAnimator before the fade-in.
                    holder.rvItems.animate().alpha(1f).setDuration(300).setListener(null)
                    holder.animateArrow(rotateClockwise = false, enlargeText = true)
                }
            } else {
                // hide subcategories
                Logger.debug("DraravoNotifMngrAdapter", "useAnimatorToChangeDropDownDrawableAndOpenRecyclerView Categories list is null")
                // With no items list, the row is left closed and `expanded` is not changed.
                holder.rvItems.adapter = null
                holder.rvItems.alpha = 0f
            }
        }
    }
}
