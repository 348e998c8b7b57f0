/*
 * Encoded body of one multipart form part. Format, value, headers and charset go to EncodedBody,
 * while contentType is kept only here.
 */
package unnamed

import java.nio.charset.Charset

public class MultipartFormPart<out T : Any>(
    public override val format: vk4,
    public override val value: T,
    public val headers: dg5?,
    public override val charset: Charset,
    public val contentType: li0,
) : EncodedBody<T>(format, value, headers, charset)
