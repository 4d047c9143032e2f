/*
 * STAND-IN for the Google Drive server, which cannot be reached from here. It plays one account's
 * Drive as a folder on this machine: the folder named by the system property rennedex.drive.dir
 * (default ~/.rennedex/drive), with one subfolder per account. Files keep their modification time
 * across upload and download, the way Drive keeps a file's modifiedTime.
 */
package com.rennedex.app.stubs

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class GoogleDriveStandIn(account: String) {
    private val folder = File(
        System.getProperty("rennedex.drive.dir")
            ?: File(System.getProperty("user.home"), ".rennedex/drive").path,
        account
    )

    /** The stored file's modification time in milliseconds, or null when Drive has no such file. */
    fun modifiedTime(name: String): Long? = File(folder, name).takeIf { it.isFile }?.lastModified()

    fun upload(local: File, name: String) {
        folder.mkdirs()
        val remote = File(folder, name)
        Files.copy(local.toPath(), remote.toPath(), StandardCopyOption.REPLACE_EXISTING)
        remote.setLastModified(local.lastModified())
    }

    fun download(name: String, local: File) {
        val remote = File(folder, name)
        local.absoluteFile.parentFile?.mkdirs()
        Files.copy(remote.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING)
        local.setLastModified(remote.lastModified())
    }
}
