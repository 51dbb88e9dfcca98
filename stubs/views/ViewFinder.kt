// Stand-in for androidx.viewbinding's ViewBindings: finds a view among a root's descendants.
package views

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val view = rootView.getChildAt(index).findViewById<View>(id)
            if (view != null) {
                return view
            }
        }
        return null
    }
}
