package util

/** Whether a device name must be URL-encoded before it goes into a query (anything beyond printable ASCII). */
object EncodeUtils {
    @JvmStatic
    fun needsEncoding(value: String?): Boolean = value != null && value.any { it < ' ' || it > '~' }
}
