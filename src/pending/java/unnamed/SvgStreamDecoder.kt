/*
 * Decoder that accepts every input stream and parses it into an SvgDocument wrapped as a decoded
 * resource. Width, height and options are ignored, and SVG parse errors are rethrown as
 * IOException.
 */
package unnamed

import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgStreamDecoder : SourceDecoder<InputStream, SvgDocument> {
    override fun handles(source: InputStream, options: DecodeOptions): Boolean {
        return true
    }

    override fun decode(source: InputStream, width: Int, height: Int, options: DecodeOptions): DecodedResource<SvgDocument> {
        try {
            return SimpleDecodedResource(SvgDocument.fromStream(source))
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }
}
