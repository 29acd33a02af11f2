/*
 * Wraps Coil's ImageView.load to show images from a URI. SVGs go through one lazily built loader
 * that has the SVG decoder, created once and then reused. Other images use Coil's default loader.
 * The variants differ only in whether a placeholder is set and whether the SVG is decoded at the
 * view's size.
 */
package com.renrafen.vending.util.images

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.load

/**
 * Loads remote images into image views with Coil: SVG pictures through the SVG decoder, PNG ones
 * through the default loader. The placeholder shows while loading and when loading fails.
 */
object CoilUtil {

    private var svgImageLoader: ImageLoader? = null

    /**
     * Built from the application context, so the cached loader does not hold on to the activity
     * that first asked for it.
     */
    private fun svgLoader(context: Context): ImageLoader =
        svgImageLoader ?: ImageLoader.Builder(context.applicationContext)
            .components { add(SvgDecoder.Factory()) }
            .build()
            .also { svgImageLoader = it }

    fun loadImageAsSvg(context: Context, image: ImageView, uri: String?, @DrawableRes placeholderId: Int) {
        image.load(uri, svgLoader(context)) {
            placeholder(placeholderId)
            // Reuses the placeholder as the error image, so a failed load leaves the placeholder
            // shown.
            error(placeholderId)
        }
    }

    fun loadImageAsSvgNoPlaceHolder(context: Context, image: ImageView, uri: String?) {
        image.load(uri, svgLoader(context))
    }

    /**
     * Decodes the SVG at the size of the image view.
     */
    fun loadSvgNoPlaceholderWithSize(context: Context, image: ImageView, uri: String?) {
        image.load(uri, svgLoader(context)) {
            // ViewSizeResolver waits until the view has been measured, then decodes at that size.
            size(coil.size.ViewSizeResolver(image))
        }
    }

    fun loadPngImage(context: Context, image: ImageView, uri: String?, @DrawableRes placeholderId: Int) {
        // Without an explicit loader, this uses Coil's default image loader, which has no SVG
        // decoder.
        image.load(uri) {
            placeholder(placeholderId)
            error(placeholderId)
        }
    }

    fun loadPngImageNoPlaceholder(context: Context, image: ImageView, uri: String?) {
        image.load(uri)
    }
}
