// Stand-in for AppCompat's DropDownListView: while a hover is being resolved, drawable state
// changes wait.
package widgets

import android.content.Context
import android.widget.ListView

class DropDownList(context: Context) : ListView(context) {
    var hoverResolver: Runnable? = null
    var selectorEnabled = false

    public override fun drawableStateChanged() {
        if (hoverResolver == null) {
            super.drawableStateChanged()
            // AppCompat's DropDownListView also refreshes the selector's drawable state here; this
            // stub does not.
            selectorEnabled = true
        }
    }
}
