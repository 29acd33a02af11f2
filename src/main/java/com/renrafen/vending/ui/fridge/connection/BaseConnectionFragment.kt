package com.renrafen.vending.ui.fridge.connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import java.lang.reflect.ParameterizedType

/**
 * A connection screen whose view is the binding [B] that the subclass names as its type argument: the binding is
 * inflated in onCreateView and released in onDestroyView.
 */
abstract class BaseConnectionFragment<B : ViewBinding> : BaseMvvmFragment() {

    private var _binding: B? = null

    /** Valid only between onCreateView and onDestroyView. */
    protected val binding: B get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        _binding = bindingClass().getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as B
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** The binding class given as type argument somewhere up the class hierarchy. */
    private fun bindingClass(): Class<*> {
        var type = javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType) {
                type.actualTypeArguments.filterIsInstance<Class<*>>()
                    .firstOrNull { ViewBinding::class.java.isAssignableFrom(it) }?.let { return it }
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                type = (type as Class<*>).genericSuperclass
            }
        }
        throw IllegalStateException("${javaClass.name} names no view binding")
    }
}
