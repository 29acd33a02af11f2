/*
 * A base fragment that builds its view from the ViewBinding class named as its type argument. It
 * finds that class by walking the generic superclasses and calls the class's static inflate
 * method. The binding exists only between onCreateView and onDestroyView. Once the view is
 * created, it makes the status bar transparent with light-mode icons and lays content out behind
 * the bar.
 */
package com.renrafen.vending.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.renrafen.vending.R
import java.lang.reflect.ParameterizedType

/** A connection screen whose view is the binding [B] that the subclass names as its type argument. */
abstract class BaseConnectionFragment<B : ViewBinding> : BaseMvvmFragment() {

    private var _binding: B? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so use it
     * only while the view exists.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflate on a generated binding is static, hence the null receiver; passing false for the
        // last argument leaves attaching the view to the fragment manager.
        @Suppress("UNCHECKED_CAST")
        _binding = bindingClass().getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as B
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding
        requireActivity().window.apply {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop holding on to
        // the destroyed view tree.
        _binding = null
    }

    /** The binding class given as type argument somewhere up the class hierarchy. */
    private fun bindingClass(): Class<*> {
        var type = javaClass.genericSuperclass
        while (type != null) {
            // For FooFragment : BaseConnectionFragment<FooBinding>, the first superclass is
            // parameterized and FooBinding is returned; type variables such as B are not Class
            // instances, so they are filtered out and the walk moves up.
            if (type is ParameterizedType) {
                type.actualTypeArguments.filterIsInstance<Class<*>>()
                    .firstOrNull { ViewBinding::class.java.isAssignableFrom(it) }?.let { return it }
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                // A plain class, such as a subclass of FooFragment, has no type arguments, so the
                // walk moves to its superclass until Object returns null.
                type = (type as Class<*>).genericSuperclass
            }
        }
        throw IllegalStateException("${javaClass.name} names no view binding")
    }
}
