// Stand-in for androidx's ViewPager: its scroll state, and populate(), which shows the current page
// and one page on each side.
package androidx.viewpager.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class ViewPager(context: Context) : FrameLayout(context) {
    var pages: List<View> = emptyList()
    var currentItem = 0
    /** 0 idle, 1 dragging, 2 settling. */
    var pagerScrollState = 0
        private set

    /**
     * Only stores the state; ViewPager's also notifies its page change listeners.
     */
    fun setScrollState(state: Int) {
        pagerScrollState = state
    }

    fun populate() {
        removeAllViews()
        for (index in currentItem - 1..currentItem + 1) {
            pages.getOrNull(index)?.let { addView(it) }
        }
    }
}
