package app.webview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /***
     * minimum item count before loadMore may fire
     */
    abstract public int getVisibleThreshold();

    /***
     * @return true if previous loading is still in progress
     */
    abstract public boolean isLoading();

    /**
     * called when more records needs to be loaded
     */
    abstract public void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Fires when the last visible item reaches the end, nothing is loading, and the list holds
        // at least the threshold. 10 visible from 40 of 50 fires. This can repeat on every scroll,
        // so isLoading must turn true at once.
        if (!isLoading() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= getVisibleThreshold()) {
            loadMore();
        }
    }
}
