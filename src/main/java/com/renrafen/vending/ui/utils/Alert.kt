/*
 * Describes the content of a dialog as one of six alert variants, each carrying a title string
 * resource, a primary button label and an optional click callback in the base class. The variants
 * differ along two lines: whether the message is a string resource or a ready-made String (the
 * WithMessage forms), and whether the dialog is plain, animated from a raw resource, or
 * fullscreen. Every variant can also carry an optional secondary button label and callback.
 */
package com.renrafen.vending.ui.utils

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.renrafen.vending.R

/**
 * Because the class is sealed, a when over an Alert can cover all six subclasses without an else
 * branch; a null buttonClick means no action was supplied.
 */
sealed class Alert(
    @StringRes val titleRes: Int,
    @StringRes val buttonRes: Int,
    val buttonClick: (() -> Unit)?,
) {
    /**
     * Only the two Simple forms default the primary label to generic_close, so they can be built
     * from just a title and message.
     */
    class Simple(
        @StringRes titleRes: Int,
        @StringRes val messageRes: Int,
        @StringRes buttonRes: Int = R.string.generic_close,
        buttonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
    ) : Alert(titleRes, buttonRes, buttonClick)

    /**
     * Same shape as Simple, but the message is a String that is not resolved from resources.
     */
    class SimpleWithMessage(
        @StringRes titleRes: Int,
        val message: String,
        @StringRes buttonRes: Int = R.string.generic_close,
        buttonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
    ) : Alert(titleRes, buttonRes, buttonClick)


    /**
     * primaryButtonRes is passed up as the base buttonRes, so both properties hold the same id.
     */
    class Animated(
        @StringRes titleRes: Int,
        @StringRes val messageRes: Int,
        @RawRes val lottieAnimationRes: Int,
        @StringRes val primaryButtonRes: Int,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
    ) : Alert(titleRes, primaryButtonRes, primaryButtonClick)

    /**
     * The only variant with animationCount; it stays null unless the caller sets it.
     */
    class AnimatedWithMessage(
        @StringRes titleRes: Int,
        val message: String,
        @RawRes val lottieAnimationRes: Int,
        @StringRes val primaryButtonRes: Int,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
        val animationCount: Int? = null,
    ) : Alert(titleRes, primaryButtonRes, primaryButtonClick)

    /**
     * Unlike Simple, the primary button label has no default and must be given.
     */
    class Fullscreen(
        @StringRes titleRes: Int,
        @StringRes val messageRes: Int,
        @StringRes val primaryButtonRes: Int,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
    ) : Alert(titleRes, primaryButtonRes, primaryButtonClick)

    class FullscreenWithMessage(
        @StringRes titleRes: Int,
        val message: String,
        @StringRes val primaryButtonRes: Int,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes val secondaryButtonRes: Int? = null,
        val secondaryButtonClick: (() -> Unit)? = null,
    ) : Alert(titleRes, primaryButtonRes, primaryButtonClick)
}
