// Stand-in for AppCompat's SearchView text field, and Toolbar with its menu view and that view's
// presenter.
package androidx.appcompat.widget

import android.content.Context
import android.widget.AutoCompleteTextView

class SearchView {
    class SearchAutoComplete(context: Context) : AutoCompleteTextView(context) {
        /** Set when the soft keyboard is still to be shown. */
        @JvmField
        var hasPendingShowSoftInputRequest = false
    }
}

class Toolbar {
    @JvmField
    var menuView: ActionMenuView? = null
}

class ActionMenuView {
    @JvmField
    var presenter: ActionMenuPresenter? = null
}

class ActionMenuPresenter {
    var overflowShowing = false

    /**
     * Always true in this stub; AppCompat's gives false when the overflow is already showing.
     */
    fun showOverflow(): Boolean {
        overflowShowing = true
        return true
    }
}
