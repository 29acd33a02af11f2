/*
 * Base activity that navigates by replacing fragments in a container whose id each subclass
 * supplies, and that ignores back presses while a loading flag is set. Subclasses call
 * showFragment to move between screens and setLoading around work. The protected disposables
 * container holds their Rx subscriptions.
 */
package com.renrafen.vending.ui.activity

import com.renrafen.vending.R
import com.renrafen.vending.ui.fragment.BaseFragment
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragmentActivity : BaseActivity() {

    protected var load = false
    protected val disposables = CompositeDisposable()

    abstract fun getFragmentContainerId(): Int

    protected fun showFragment(
        fragment: BaseFragment,
        fragmentTag: String,
        animate: Boolean = false,
        shouldAddToBackStack: Boolean = true,
        fromBackAnimation: Boolean = false
    ) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if(animate) {
            // The back-style pair enters from the left. Its pop animations are the mirror image,
            // so popping this entry slides the other way.
            if(fromBackAnimation){
                ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
            }
            else{
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right )
            }
        }

        ft.replace(getFragmentContainerId(), fragment, fragmentTag)
        // Without a back-stack entry, a later back press skips this fragment and goes to whatever
        // was there before.
        if(shouldAddToBackStack) ft.addToBackStack(fragmentTag)
        ft.commit()
    }

    protected open fun setLoading(loading: Boolean) {
        load = loading
    }

    /**
     * Back presses are dropped entirely while load is true.
     */
    override fun onBackPressed() {
        if(load){
            return
        }else {
            super.onBackPressed()
        }
    }
}
