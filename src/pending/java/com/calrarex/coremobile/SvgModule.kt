/*
 * Adds SVG support to Glide. Input streams are decoded into SVG objects by SvgStreamDecoder, and
 * SvgDrawableTranscoder then turns those objects into PictureDrawable for display.
 */
package com.calrarex.coremobile

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import java.io.InputStream
import unnamed.SvgDrawableTranscoder
import unnamed.SvgStreamDecoder

@GlideModule
class SvgModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append puts the decoder after any InputStream decoders already registered, so Glide
        // tries it only after those.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(
                InputStream::class.java,
                SVG::class.java,
                SvgStreamDecoder()
            )
    }
}
