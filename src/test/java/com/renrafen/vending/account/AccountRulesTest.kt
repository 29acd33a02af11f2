package com.renrafen.vending.account

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.models.ChangePinCodeRequest
import com.renrafen.vending.util.network.models.DeleteProfileRequest
import com.renrafen.vending.util.network.models.UpdateStatusRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException

// The server's rules that the account screens rest on, through the app's own API client: the PIN is changed only
// with the current one, a deletion is asked once and revoked only while pending, notifications move on only from
// the status they have.
@RunWith(AndroidJUnit4::class)
class AccountRulesTest {

    @Before
    fun startServer() = AppRun.startBackend()

    private val api get() = HttpClientSelector.smartVendingApi!!
    private val token get() = UserDAO.getOAuthTokens()["accessToken"] as String

    @Test
    fun pinChangeNeedsTheCurrentPinAndSixNewDigits() = runBlocking {
        val phone = AppRun.storedUser("+393331200301", "112233")
        fun change(old: String, new: String) = runBlocking {
            api.changePincode(ChangePinCodeRequest("A_4.2.0", "key", "crc", "it", "device", "01", "0", UserDAO.getUserId(), old, new))
        }
        assertEquals("PIN_NOT_VALID", change("000000", "445566").errorCode)
        assertEquals("PIN_FORMAT", change("112233", "4455").errorCode)
        assertEquals("112233", Backend.pin(phone))
        assertEquals("ok", change("112233", "445566").result)
        assertEquals("445566", Backend.pin(phone))
    }

    @Test
    fun deletionIsAskedOnceAndRevokedOnlyWhilePending() = runBlocking {
        val phone = AppRun.storedUser("+393331200302")
        fun request(status: String) = DeleteProfileRequest("A_4.2.0", "key", "crc", "it", "device", "01", "0", UserDAO.getUserId(), status)

        assertEquals(404, api.revokeDeletion(token, request("CANCELED")).code())
        val asked = api.deleteProfile(token, request("CONFIRMED"))
        assertEquals(Backend.deletionTime(phone), asked.accountDeletionTime)
        assertEquals("ko", api.deleteProfile(token, request("CONFIRMED")).result)
        assertEquals(204, api.revokeDeletion(token, request("CANCELED")).code())
        assertNull(Backend.deletionTime(phone))
    }

    @Test
    fun notificationsMoveOnOnlyFromTheirStatus() = runBlocking {
        val phone = AppRun.storedUser("+393331200303")
        val id = Backend.sendNotification(phone, "GENERAL", "News", "Hello")
        fun update(status: String, vararg ids: Int) = runBlocking {
            api.updateNotificationStatus(UpdateStatusRequest("A_4.2.0", "key", "crc", "it", "device", "01", "0",
                UserDAO.getUserId(), status, ids))
        }
        assertEquals(0, update("VIEW", id).newNotificationsNumber)
        assertEquals("VIEW", Backend.notificationStatus(phone, id))
        // seen again (the list names the rows it still shows new): it stays as it is
        assertEquals("ok", update("VIEW", id).result)
        assertEquals("VIEW", Backend.notificationStatus(phone, id))
        assertEquals(404, (runCatching { update("READ", id + 1000) }.exceptionOrNull() as HttpException).code())
        update("DELETED", id)
        assertNull(Backend.notificationStatus(phone, id))
    }
}
