/*
 * Base fragment requiring every subclass to supply an integer title resource id.
 */
package com.renrafen.vending.ui.fragment

abstract class BaseToolbarFragment : BaseFragment() {

    abstract val titleResId: Int
}
