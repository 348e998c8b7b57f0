package unnamed

import android.graphics.Paint

/**
 * Wrapper für Paint.setBlendMode().
 */
object PaintBlendHelper {
    
    /**
     * Setzt den BlendMode auf einem Paint-Objekt.
     * 
     * @param paint Das Paint-Objekt welches den BlendMode erhalten soll
     * @param blendModeName Der BlendMode-Wert, der in einen Android-BlendMode umgewandelt wird
     */
    fun applyBlendMode(paint: Paint, blendModeName: Int) {
        // The Int is turned into a BlendMode by b8.a, and the result is assigned directly.
        paint.blendMode = b8.a(blendModeName)
    }
}
