/*
 * Gives dialog fragments a typed listener, resolved once at attach. A listener set beforehand
 * through setListener is kept; otherwise the parent fragment is tried before the activity. The
 * type to test against is read by reflection from the generic argument that the concrete subclass
 * passes up its superclass chain.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's dialog fragments. The listener of type T is the host that shows the dialog:
 * the parent fragment when it implements T, otherwise the activity. A dialog whose
 * isListenerOptional() returns false fails on attach when neither implements T; an optional one
 * then has a null listener.
 */
public abstract class AppDialog<T> extends DialogFragment {

    private T listener;

    protected boolean isListenerOptional() {
        return true;
    }

    public T getListener() {
        return listener;
    }

    protected void setListener(T listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener handed over before attach wins. A recreated dialog, whose field starts null,
        // falls back to the host.
        if (listener != null) {
            return;
        }
        Class<?> listenerType = listenerType();
        Fragment parent = getParentFragment();
        if (parent != null && listenerType.isInstance(parent)) {
            listener = (T) parent;
        } else if (listenerType.isInstance(context)) {
            listener = (T) context;
        } else if (!isListenerOptional()) {
            throw new IllegalStateException(context + " must implement " + listenerType.getName());
        }
    }

    /**
     * The class given for T by the concrete dialog's declaration.
     */
    private Class<?> listenerType() {
        Class<?> c = getClass();
        while (c != null && c != AppDialog.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Only the first type argument is T; for AdyenErrorDialog it is the listener
                // interface's Class, which is returned.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
            c = c.getSuperclass();
        }
        // A raw subclass, or a type variable passed through as in GenericAppDialog, reaches
        // AppDialog unresolved. Object then matches any host, so the parent fragment or the
        // activity becomes the listener.
        return Object.class;
    }
}
