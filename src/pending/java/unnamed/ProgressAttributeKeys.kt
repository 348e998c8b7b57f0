/*
 * Two typed keys, one for upload progress listeners and one for download progress listeners.
 */
package unnamed

object ProgressAttributeKeys {

    val uploadProgressKey = AttributeKey<ProgressListener>("UploadProgressListenerAttributeKey")

    val downloadProgressKey = AttributeKey<ProgressListener>("DownloadProgressListenerAttributeKey")
}
