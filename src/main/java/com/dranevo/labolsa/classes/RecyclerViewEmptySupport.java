/*
 * Switches between the list and a separate empty view using one adapter observer. setAdapter moves
 * the observer off the old adapter onto the new one and runs it once, and each full data change
 * runs it again after that. Only onChanged is overridden, so range notifications such as
 * notifyItemInserted leave visibility as it is.
 */
package com.dranevo.labolsa.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Class to support the usage of an empty view when needed
public class RecyclerViewEmptySupport extends RecyclerView {
  private View emptyView;

  public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(Adapter adapter) {
    if (getAdapter() != null) {
      // Unregistering stops the old adapter's changes from toggling this view.
      getAdapter().unregisterAdapterDataObserver(dataObserver);
    }
    super.setAdapter(adapter);

    if (adapter != null) {
      adapter.registerAdapterDataObserver(dataObserver);
    }

    dataObserver.onChanged();
  }

  /**
   * Does not recheck the item count, so an empty view set after the adapter only takes effect at
   * the next onChanged.
   */
  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
  }

  private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
    @Override
    public void onChanged() {
      Adapter adapter = getAdapter();

      // Nothing changes until both an adapter and an empty view are present.
      if (adapter != null && emptyView != null) {
        // An item count of 0 shows the empty view and hides this list.
        if (adapter.getItemCount() == 0) {
          emptyView.setVisibility(View.VISIBLE);
          setVisibility(View.GONE);
        } else {
          emptyView.setVisibility(View.GONE);
          setVisibility(View.VISIBLE);
        }
      }
    }
  };
}
