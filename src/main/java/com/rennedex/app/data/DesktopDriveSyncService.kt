/*
 * Keeps the local database file and its Google Drive backup in step for the signed-in account.
 * The newer of the two wins: a newer local file is uploaded, a newer backup replaces the local
 * file and onChange is called so that every open query runs again. The signed-in account is kept
 * in a file beside the database, so it survives restarts. Nothing syncs while signed out.
 */
package com.rennedex.app.data

import com.rennedex.app.stubs.GoogleDriveStandIn
import com.rennedex.app.stubs.GoogleSignInStandIn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DesktopDriveSyncService(private val dbFile: File, private val onChange: () -> Unit) {
    private val accountFile = File(dbFile.absoluteFile.parentFile, "drive_account.txt")
    private var email: String? = accountFile.takeIf { it.isFile }?.readText()?.trim()?.ifEmpty { null }
    private val mutex = Mutex()

    private val _status = MutableStateFlow(if (email == null) "Not signed in" else "Signed in")
    val status: StateFlow<String> = _status

    fun isUserSignedIn(): Boolean = email != null

    fun getSignedInUserEmail(): String? = email

    fun signIn() {
        val account = GoogleSignInStandIn.signIn()
        accountFile.parentFile?.mkdirs()
        accountFile.writeText(account)
        email = account
        _status.value = "Signed in"
    }

    fun signOut() {
        accountFile.delete()
        email = null
        _status.value = "Not signed in"
    }

    suspend fun sync() = withContext(Dispatchers.IO) {
        mutex.withLock {
            val account = email ?: return@withLock
            val drive = GoogleDriveStandIn(account)
            try {
                val remote = drive.modifiedTime(dbFile.name)
                val local = dbFile.takeIf { it.isFile }?.lastModified()
                val result = when {
                    remote != null && (local == null || remote > local) -> {
                        drive.download(dbFile.name, dbFile)
                        onChange()
                        "Restored from backup"
                    }
                    local != null && (remote == null || local > remote) -> {
                        drive.upload(dbFile, dbFile.name)
                        "Backed up"
                    }
                    else -> "Up to date"
                }
                _status.value = "$result, ${SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())}"
            } catch (e: Exception) {
                _status.value = "Sync failed: ${e.message}"
            }
        }
    }
}
