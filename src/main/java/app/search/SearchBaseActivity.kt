/*
 * Abstract base activity that lays an animated search bar over the action bar and passes
 * debounced, lower-cased queries to subclasses. setupSession reads the hint and flags from the
 * launch intent. onCreateOptionsMenu opens search at once when focusSearch is set; otherwise the
 * search menu item opens it. showSearchView builds the search field and subscribes it to
 * SearchQueryConsumer, which updates query and calls onQueryChanged. It then reveals the bar, and
 * SearchExpandListener expands the action view once that reveal ends. collapseSearch undoes this,
 * calls onSearchCleared and hides the bar.
 */
package app.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity for searching.
 */
abstract class SearchBaseActivity : BaseActivity() {

    /**
     * Assigned in setupSession; reading it before then throws because it is lateinit.
     */
    lateinit var activityContext: Context

    /**
     * Set only by showSearchView; SearchExpandListener reads it when the reveal ends, so it must
     * be assigned before that listener runs.
     */
    lateinit var menuItemSearch: MenuItem
    var searchMenuItem: MenuItem? = null
    var searchEditText: AutoCompleteTextView? = null
    /**
     * Holds the one live text-change stream; it is disposed before a new one is made and on
     * collapse or destroy.
     */
    var searchSubscription: Disposable? = null

    var searchOpen = false
    var hint = "Search"
    var showSearch = true
    var focusSearch = true
    /**
     * Counts action buttons from the right edge; it places the centre of both circular animations.
     */
    var iconPositionFromRight = 1

    /**
     * Last query handed to onQueryChanged; SearchQueryConsumer compares against it so the same
     * text is not delivered twice.
     */
    var query = ""

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        showHomeAsUp()

        activityContext = this

        // A missing or blank hint extra keeps the default.
        intent.getStringExtra("hint")?.let {
            if (it.isNotBlank()) {
                hint = it
            }
        }
        showSearch = intent.getBooleanExtra("show_search", true)
        focusSearch = intent.getBooleanExtra("focus_search", true)
        iconPositionFromRight = intent.getIntExtra("icon_position_from_right", 1)
    }

    /**
     * Can be called repeatedly; it does nothing when there is no stream or it is already disposed.
     */
    fun disposeSubscription() {
        searchSubscription?.apply {
            if (isDisposed.not()) {
                dispose()
            }
        }
    }

    fun collapseSearch() {
        disposeSubscription()
        onSearchCleared()
        query = ""
        val view = findViewById<AppBarLayout>(R.id.appBarLayoutAnimated)
        // Centre of the action button at this position. With a width of 1080, a button width of
        // 144 and position 1: cx = 1080 - (144 - 72) = 1008.
        val cx = view.width - (iconPositionFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2))
        val cy = view.height / 2
        if (view.visibility == View.VISIBLE) {
            // Shrinks the circle from radius cx to 0, then hides the bar once the animation ends.
            ViewAnimationUtils.createCircularReveal(view, cx, cy, cx.toFloat(), 0f)?.apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view.visibility = View.INVISIBLE
                        // When search opened with the activity, closing it closes the activity
                        // with a fade. Otherwise the action bar goes back to the primary colour.
                        if (focusSearch) {
                            finish()
                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out)
                        } else {
                            supportActionBar?.apply {
                                setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(
                                        activityContext, R.color.colorPrimary)))
                            }
                        }
                    }
                })
                duration = 200
                start()
            }
        }
        searchOpen = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        searchMenuItem = menu.findItem(R.id.action_search)
        searchMenuItem?.isVisible = showSearch

        // Opens search straight away, with no tap on the menu item.
        if (focusSearch) {
            showSearchView()
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {

                showSearchView()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun showSearchView() {
        supportActionBar?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }

        val toolbarAnimated = findViewById<Toolbar>(R.id.toolbarAnimated)

        // Clearing first keeps repeated calls from adding the search items twice.
        toolbarAnimated.menu?.clear()
        toolbarAnimated.inflateMenu(R.menu.menu_search_view)

        menuItemSearch = toolbarAnimated.menu.findItem(R.id.action_filter_search)
        val searchView = menuItemSearch.actionView as SearchView
        searchEditText = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        searchEditText?.apply {
            // Loads the font on API 26+ and through the compat loader below that; a null font
            // keeps the default typeface.
            val custom_font: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                resources.getFont(R.font.my_font)
            } else {
                ResourcesCompat.getFont(this@SearchBaseActivity, R.font.my_font)
            }
            if (custom_font != null) {
                typeface = custom_font
            }

            hint = this@SearchBaseActivity.hint
        }

        // Lower-cased text changes, debounced, are passed on to the activity.
        disposeSubscription()
        // skip(1) drops the current text that textChanges emits on subscribe. Results arrive 1000
        // ms after typing stops. The mapper turns queries of one character or less into an empty
        // string, and observeOn brings them back to the main thread.
        searchSubscription = RxTextView.textChanges(searchEditText!!)
            .skip(1)
            .debounce(1000, TimeUnit.MILLISECONDS)
            .map(QueryLowercaser)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryConsumer(this))

        searchView.findViewById<LinearLayout>(R.id.search_edit_frame).apply {
            val params = layoutParams as LinearLayout.LayoutParams
            // Zero left margin and unlimited width let the field span the whole toolbar.
            params.leftMargin = 0
        }
        searchView.maxWidth = Integer.MAX_VALUE

        menuItemSearch.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                Logger.d("SearchBaseActivity", "onMenuItemActionExpand")
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                Logger.d("SearchBaseActivity", "onMenuItemActionCollapse")
                collapseSearch()
                // Returning false stops the menu item from collapsing itself; collapseSearch
                // handles the hiding.
                return false
            }
        })
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                collapseSearch()
                // Returning false lets SearchView run its default close handling after
                // collapseSearch.
                return false
            }
        })

        try {
            val view = findViewById<AppBarLayout>(R.id.appBarLayoutAnimated)
            val cx = view.width - (iconPositionFromRight * resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2))
            val cy = view.height / 2
            if (view.visibility != View.VISIBLE) {
                // Grows the circle from 0 to radius cx. The bar is made visible before start, and
                // the listener expands the search field when the reveal ends.
                ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, cx.toFloat())?.apply {
                    duration = 200
                    view.visibility = View.VISIBLE
                    showHomeAsUp()
                    addListener(SearchExpandListener(this@SearchBaseActivity))
                    start()
                }
            }
            searchOpen = true
        } catch (e: Exception) {
            // If the reveal throws, the field is expanded without animation; searchOpen stays
            // unchanged on this path.
            showHomeAsUp()
            menuItemSearch.expandActionView()
        }
    }

    /**
     * When the search query is changed.
     */
    abstract fun onQueryChanged(query: String)

    /**
     * When the search text is cleared.
     */
    abstract fun onSearchCleared()

    //region Destroy.

    override fun onDestroy() {
        // Disposing first stops queued debounced queries from reaching a destroyed activity.
        disposeSubscription()
        super.onDestroy()
    }

    //endregion

}
