// Stand-in for AppCompat's SearchView text field, and Toolbar with its menu view (a) and that
// view's presenter (w).
package androidx.appcompat.widget

import android.content.Context
import android.widget.AutoCompleteTextView

class SearchView {
    class SearchAutoComplete(context: Context) : AutoCompleteTextView(context) {
        /** Set when the soft keyboard is still to be shown. */
        @JvmField
        var f = false
    }
}

class Toolbar {
    @JvmField
    var a: ActionMenuView? = null
}

class ActionMenuView {
    @JvmField
    var w: ActionMenuPresenter? = null
}

class ActionMenuPresenter {
    var overflowShowing = false

    fun showOverflow(): Boolean {
        overflowShowing = true
        return true
    }
}
