/*
 * Binds the views of a detailed cricket score card row to its holder and wires the card's refresh
 * button. The constructor finds each view by id in the inflated row, checks its class and stores
 * it on the holder, so the holder's fields are ready before the adapter fills them. Tapping
 * refresh hides the button, shows the card's progress bar and asks the adapter's listener to
 * reload the card at that row's position. unbind reverses the binding once: it nulls every stored
 * view and detaches the click listener so the row's views can be released.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the holder it filled and the refresh view it put a listener on, because unbind needs both
 * to undo the binding.
 */
public class DraravoAdapter$DraravoCricketDetailedScoreCardHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind, so a null value marks this binding as
   * already released.
   */
  public DraravoAdapter.DraravoCricketDetailedScoreCardHolder target;

  /**
   * Kept apart from the holder's field so unbind can still reach the view to remove its listener
   * after the holder's fields have been nulled.
   */
  public View refreshView;

  /**
   * source must be the inflated row containing every id below. A missing id makes findRequiredView
   * throw IllegalStateException naming the field, and a view of another class makes castView
   * throw, so the layout and this binding must change together.
   */
  public DraravoAdapter$DraravoCricketDetailedScoreCardHolder_ViewBinding(
      final DraravoAdapter.DraravoCricketDetailedScoreCardHolder target, View source) {
    this.target = target;

    View view;
    // Each of these lines finds a view and casts it in one step; the quoted description is used
    // only in the error message when the lookup or cast fails.
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoCricketDetailedTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedTitle, "field 'tvDraravoCricketDetailedTitle'"), R.id.tvDraravoCricketDetailedTitle, "field 'tvDraravoCricketDetailedTitle'", TextView.class);
    target.tvDraravoCricketDetailedSubDetails = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedSubDetails, "field 'tvDraravoCricketDetailedSubDetails'"), R.id.tvDraravoCricketDetailedSubDetails, "field 'tvDraravoCricketDetailedSubDetails'", TextView.class);
    target.tvDraravoCricketDetailedBattingTeamName = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBattingTeamName, "field 'tvDraravoCricketDetailedBattingTeamName'"), R.id.tvDraravoCricketDetailedBattingTeamName, "field 'tvDraravoCricketDetailedBattingTeamName'", TextView.class);
    target.tvDraravoCricketDetailedBattingTeamScore = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBattingTeamScore, "field 'tvDraravoCricketDetailedBattingTeamScore'"), R.id.tvDraravoCricketDetailedBattingTeamScore, "field 'tvDraravoCricketDetailedBattingTeamScore'", TextView.class);
    target.tvDraravoCricketDetailedBattingTeamOvers = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBattingTeamOvers, "field 'tvDraravoCricketDetailedBattingTeamOvers'"), R.id.tvDraravoCricketDetailedBattingTeamOvers, "field 'tvDraravoCricketDetailedBattingTeamOvers'", TextView.class);
    target.tvDraravoCricketDetailedBowlingTeamName = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowlingTeamName, "field 'tvDraravoCricketDetailedBowlingTeamName'"), R.id.tvDraravoCricketDetailedBowlingTeamName, "field 'tvDraravoCricketDetailedBowlingTeamName'", TextView.class);
    target.tvDraravoCricketDetailedBowlingTeamScore = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowlingTeamScore, "field 'tvDraravoCricketDetailedBowlingTeamScore'"), R.id.tvDraravoCricketDetailedBowlingTeamScore, "field 'tvDraravoCricketDetailedBowlingTeamScore'", TextView.class);
    target.tvDraravoCricketDetailedBowlingTeamOvers = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowlingTeamOvers, "field 'tvDraravoCricketDetailedBowlingTeamOvers'"), R.id.tvDraravoCricketDetailedBowlingTeamOvers, "field 'tvDraravoCricketDetailedBowlingTeamOvers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsmen, "field 'tvDraravoCricketDetailedBatsmen'");
    Utils.castView(view, R.id.tvDraravoCricketDetailedBatsmen, "field 'tvDraravoCricketDetailedBatsmen'", TextView.class);
    target.tvDraravoCricketDetailedBatsman1Name = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman1Name, "field 'tvDraravoCricketDetailedBatsman1Name'"), R.id.tvDraravoCricketDetailedBatsman1Name, "field 'tvDraravoCricketDetailedBatsman1Name'", TextView.class);
    target.tvDraravoCricketDetailedBatsman1Score = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman1Score, "field 'tvDraravoCricketDetailedBatsman1Score'"), R.id.tvDraravoCricketDetailedBatsman1Score, "field 'tvDraravoCricketDetailedBatsman1Score'", TextView.class);
    target.tvDraravoCricketDetailedBatsman1Overs = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman1Overs, "field 'tvDraravoCricketDetailedBatsman1Overs'"), R.id.tvDraravoCricketDetailedBatsman1Overs, "field 'tvDraravoCricketDetailedBatsman1Overs'", TextView.class);
    target.tvDraravoCricketDetailedBatsman2Name = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman2Name, "field 'tvDraravoCricketDetailedBatsman2Name'"), R.id.tvDraravoCricketDetailedBatsman2Name, "field 'tvDraravoCricketDetailedBatsman2Name'", TextView.class);
    target.tvDraravoCricketDetailedBatsman2Score = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman2Score, "field 'tvDraravoCricketDetailedBatsman2Score'"), R.id.tvDraravoCricketDetailedBatsman2Score, "field 'tvDraravoCricketDetailedBatsman2Score'", TextView.class);
    target.tvDraravoCricketDetailedBatsman2Overs = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBatsman2Overs, "field 'tvDraravoCricketDetailedBatsman2Overs'"), R.id.tvDraravoCricketDetailedBatsman2Overs, "field 'tvDraravoCricketDetailedBatsman2Overs'", TextView.class);
    Utils.findRequiredView(source, R.id.viewDraravoStrokeFull, "field 'viewDraravoStrokeFull'");
    view = Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowler, "field 'tvDraravoCricketDetailedBowler'");
    Utils.castView(view, R.id.tvDraravoCricketDetailedBowler, "field 'tvDraravoCricketDetailedBowler'", TextView.class);
    target.tvDraravoCricketDetailedBowler1Name = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowler1Name, "field 'tvDraravoCricketDetailedBowler1Name'"), R.id.tvDraravoCricketDetailedBowler1Name, "field 'tvDraravoCricketDetailedBowler1Name'", TextView.class);
    target.tvDraravoCricketDetailedBowler1Score = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowler1Score, "field 'tvDraravoCricketDetailedBowler1Score'"), R.id.tvDraravoCricketDetailedBowler1Score, "field 'tvDraravoCricketDetailedBowler1Score'", TextView.class);
    target.tvDraravoCricketDetailedBowler2Name = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowler2Name, "field 'tvDraravoCricketDetailedBowler2Name'"), R.id.tvDraravoCricketDetailedBowler2Name, "field 'tvDraravoCricketDetailedBowler2Name'", TextView.class);
    target.tvDraravoCricketDetailedBowler2Score = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedBowler2Score, "field 'tvDraravoCricketDetailedBowler2Score'"), R.id.tvDraravoCricketDetailedBowler2Score, "field 'tvDraravoCricketDetailedBowler2Score'", TextView.class);
    target.tvDraravoCricketDetailedSummary = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedSummary, "field 'tvDraravoCricketDetailedSummary'"), R.id.tvDraravoCricketDetailedSummary, "field 'tvDraravoCricketDetailedSummary'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description also
    // names the refreshCard method.
    view = Utils.findRequiredView(source, R.id.tvDraravoCricketDetailedRefresh, "field 'tvDraravoCricketDetailedRefresh' and method 'refreshCard'");
    target.tvDraravoCricketDetailedRefresh = Utils.castView(view, R.id.tvDraravoCricketDetailedRefresh, "field 'tvDraravoCricketDetailedRefresh'", TextView.class);
    refreshView = view;
    // The click is debounced, so rapid repeated taps collapse into one doClick instead of starting
    // several reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Refresh only when the card carries its score data path
        if (target.tvDraravoCricketDetailedRefresh.getTag(R.string.cricket_score_data_path) != null) {
          // INVISIBLE rather than GONE keeps the button's space in the layout, so the card does
          // not shift while the progress bar is showing.
          target.tvDraravoCricketDetailedRefresh.setVisibility(View.INVISIBLE);
          // progressBarCricketDetailedCard is only assigned further down in this constructor; this
          // works because a tap can only arrive after the constructor has finished.
          target.progressBarCricketDetailedCard.setVisibility(View.VISIBLE);
          // Passing the refresh view lets the listener read the score data path tag from it, and
          // the adapter position tells it which row to update.
          target.adapter.listener.onTagSpanLongPressed(target.tvDraravoCricketDetailedRefresh, target.getAdapterPosition(), "");
        } else {
          // On this branch the button and progress bar keep their current visibility, and the
          // listener only receives the fixed message.
          target.adapter.listener.onTagSpanRemoved("Unable to process this request");
        }
      }
    });
    target.layoutCricketDetailedDetails = Utils.castView(Utils.findRequiredView(source, R.id.layoutCricketDetailedDetails, "field 'layoutCricketDetailedDetails'"), R.id.layoutCricketDetailedDetails, "field 'layoutCricketDetailedDetails'", ConstraintLayout.class);
    target.progressBarCricketDetailedCard = Utils.castView(Utils.findRequiredView(source, R.id.progressBarCricketDetailedCard, "field 'progressBarCricketDetailedCard'"), R.id.progressBarCricketDetailedCard, "field 'progressBarCricketDetailedCard'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the holder's views can still be cleared after this.target is set
    // to null.
    DraravoAdapter.DraravoCricketDetailedScoreCardHolder target = this.target;
    // A second call throws, so the owner must call unbind at most once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be collected even while the holder object is
    // still reachable.
    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoCricketDetailedTitle = null;
    target.tvDraravoCricketDetailedSubDetails = null;
    target.tvDraravoCricketDetailedBattingTeamName = null;
    target.tvDraravoCricketDetailedBattingTeamScore = null;
    target.tvDraravoCricketDetailedBattingTeamOvers = null;
    target.tvDraravoCricketDetailedBowlingTeamName = null;
    target.tvDraravoCricketDetailedBowlingTeamScore = null;
    target.tvDraravoCricketDetailedBowlingTeamOvers = null;
    target.tvDraravoCricketDetailedBatsman1Name = null;
    target.tvDraravoCricketDetailedBatsman1Score = null;
    target.tvDraravoCricketDetailedBatsman1Overs = null;
    target.tvDraravoCricketDetailedBatsman2Name = null;
    target.tvDraravoCricketDetailedBatsman2Score = null;
    target.tvDraravoCricketDetailedBatsman2Overs = null;
    target.tvDraravoCricketDetailedBowler1Name = null;
    target.tvDraravoCricketDetailedBowler1Score = null;
    target.tvDraravoCricketDetailedBowler2Name = null;
    target.tvDraravoCricketDetailedBowler2Score = null;
    target.tvDraravoCricketDetailedSummary = null;
    target.tvDraravoCricketDetailedRefresh = null;
    target.layoutCricketDetailedDetails = null;
    target.progressBarCricketDetailedCard = null;

    // The anonymous listener captures target, so removing it breaks the link from the view back to
    // the holder; without this the view would keep the holder alive.
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
