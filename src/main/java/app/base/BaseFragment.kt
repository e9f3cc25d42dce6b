/*
 * Base fragment that inflates a subclass layout, runs its setup hooks, and tracks visibility
 * across both pause/resume and show/hide transactions, notifying subclasses through onVisible and
 * onInvisible.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private var rootView: View? = null
    private var visible: Boolean = false
    private var hidden: Boolean = false

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is set before the hooks run, so findView already works inside initViews and
        // initData.
        rootView = inflater.inflate(getLayoutId(), container, false)
        initViews()
        initData()

        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        this.hidden = hidden

        if (hidden) {
            setVisible(false)
            onInvisible()
        } else {
            setVisible(true)
            onVisible()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        // Hidden fragments were already reported invisible by onHiddenChanged, so pause and resume
        // only notify while shown, which avoids duplicate callbacks.
        if (!isHidden) {
            setVisible(false)
            onInvisible()
        }
        super.onPause()
    }

    override fun onResume() {
        if (!isHidden) {
            setVisible(true)
            onVisible()
        }
        super.onResume()
    }

    protected fun enableInsets(view: View?) {
        if (view == null) {
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding is forced to 0, so content still extends under the navigation bar.
            v.updatePadding(inset.left, inset.top, inset.right, 0)
            insets
        }
    }

    protected fun <T : View> findView(id: Int) : T? {
        // Returns null before onCreateView has run or when the id is absent from the layout.
        return rootView?.findViewById(id)
    }

    open fun onVisible() {}
    open fun onInvisible() {}

    open fun getVisible(): Boolean {
        return visible
    }

    open fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
