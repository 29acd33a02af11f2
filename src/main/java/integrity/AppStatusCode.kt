/*
 * Maps a Play Integrity status code to the string that is logged for it.
 */
package integrity

/**
 * Status code logged for a Play Integrity failure: the app's own code for the groups that
 * IntegrityManager reports with a code, the Play Integrity code itself for any other.
 */
object AppStatusCode {
    /**
     * The groups are tried in order, so a code in both lists gets "2000", and any other code comes
     * back as its own digits.
     */
    fun getCustomStatusCode(statusCode: Int): String = when {
        IntegrityManager.tryGetUpdateErrors.contains(statusCode) -> "2000"
        IntegrityManager.playStoreErrors.contains(statusCode) -> "2001"
        statusCode == IntegrityManager.playAccountError -> "2002"
        else -> statusCode.toString()
    }
}
