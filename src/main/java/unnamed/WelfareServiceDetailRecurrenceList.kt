/*
 * Gson fills this record from the JSON keys name and active.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class WelfareServiceDetailRecurrenceList(
    @SerializedName("name")
    val name: String,
    @SerializedName("active")
    val active: Boolean

) {

}
