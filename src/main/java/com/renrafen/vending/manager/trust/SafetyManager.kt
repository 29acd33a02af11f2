/*
 * Runs a device-integrity check for the logged-in user. checkIntegrity builds a random nonce and,
 * only when the installed service is GMS, asks SafetyNet for an attestation. It hands the returned
 * JWS string to sendAttestation, which posts it to the backend on an IO thread and reads the
 * verdict on the main thread. A false status or missing basic integrity logs an SNE event and logs
 * the user out. Errors at either stage are printed and reported to Crashlytics, and the only
 * shared state is one SecureRandom.
 */
package com.renrafen.vending.manager.trust

import android.app.Activity
import android.content.Context
import com.google.android.gms.safetynet.SafetyNet
import com.renrafen.vending.R
import com.renrafen.vending.manager.CrashlyticsManager

import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.util.exceptions.SNEException
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.SNEData
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.security.SecureRandom

object SafetyManager {

    private const val SNE_KO: String = "KO"

    /**
     * One SecureRandom instance is reused for every nonce this object generates.
     */
    private val secureRandom = SecureRandom()

    fun checkIntegrity(activity: Activity) {

        // With no logged-in user id the whole check is skipped and nothing is logged or reported.
        UserDAO.getLoggedUserId()?.let {

            val nonce = generateNonce(it)

            val service = ServiceIndentificator.checkInstalledService(activity)

            // Any service other than GMS leaves the check silently undone.
            if (service == CoreService.GMS) {

                // Both listeners are registered with the activity, so the Task API detaches them
                // when that activity stops.
                SafetyNet.getClient(activity)
                        .attest(nonce, activity.getString(R.string.google_cloud_api_key))
                        .addOnSuccessListener(activity) { response ->

                            val jwsResult = response.jwsResult
                            // A null JWS result is dropped with no log, report or logout.
                            if (jwsResult != null)
                                sendAttestation(activity, jwsResult, uid = it)
                        }
                        .addOnFailureListener(activity) { e ->

                            e.printStackTrace()
                            CrashlyticsManager.reportException(e)
                        }
            }
        }
    }

    private fun sendAttestation(context: Context, jwsResult: String, uid: String) {

        SmartVendingClient.sendAttestation(context, uid, jwsResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The verdict has three flags, but only status and basicIntegrity decide the
                    // logout, while ctsProfileMatch is just written into the log text.
                    val status = it.isStatus
                    val basicIntegrity = it.isBasicIntegrity
                    val ctsProfileMatch = it.isCtsProfileMatch

                    // log out when the attestation failed or the device lacks basic integrity
                    if (!status) {

                        EventsLog.logEvent(LoggableEvents.Events.SNE, SNEData(SNE_KO, "basicIntegrity: $basicIntegrity" + " - ctsProfileMatch: $ctsProfileMatch"))
                        HttpManager.getInstance().doRequest().doLogoutOnSafetyNet()
                    } else
                        if (!basicIntegrity) {

                            EventsLog.logEvent(LoggableEvents.Events.SNE, SNEData(SNE_KO, "basicIntegrity: $basicIntegrity" + " - ctsProfileMatch: $ctsProfileMatch"))
                            HttpManager.getInstance().doRequest().doLogoutOnSafetyNet()
                        }
                }, {

                    it.printStackTrace()
                    // Only HTTP errors log their status code, and every error, HTTP or not, is
                    // reported as a fresh SNEException instead of the caught throwable.
                    if (it is HttpException)
                        EventsLog.logEvent(LoggableEvents.Events.SNE, SNEData(SNE_KO, it.code().toString()))

                    CrashlyticsManager.reportException(SNEException())
                })
    }

    /**
     * Eight random bytes become a 16-character lowercase hex string, for example bytes 0x0a and
     * 0xff give "0aff", so the UTF-8 nonce is always 16 bytes long.
     */
    private fun generateNonce(uid: String): ByteArray {

        val randomBytes = ByteArray(8)
        secureRandom.nextBytes(randomBytes)
        val nonce = randomBytes.joinToString("") { "%02x".format(it) }
        return nonce.toByteArray(charset("UTF-8"))
    }
}
