/*
 * Installs an APK read from uri through a PackageInstaller session. The caller sets uri, then
 * calls instalar, which streams the content into a new session. It then commits with a broadcast
 * PendingIntent aimed at RecebedorInstalacao, which receives the result. With no uri or below
 * Lollipop nothing is done, and any exception is swallowed.
 */
package com.synoren.digicoletas.funcoes

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.synoren.digicoletas.servico.RecebedorInstalacao

class InstaladorPacote(val contexto: Context) {

    var uri: Uri? = null

    fun instalar() {
        try {
            // A null uri returns before any session is created.
            val uriApk = uri ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val params = android.content.pm.PackageInstaller.SessionParams(
                    android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL
                )
                val instalador = contexto.packageManager.packageInstaller
                val sessionId = instalador.createSession(params)
                val session = instalador.openSession(sessionId)

                contexto.contentResolver.openInputStream(uriApk)?.use { input ->
                    val out = session.openWrite("apk.apk", 0L, -1L)
                    out.buffered().use { os ->
                        input.copyTo(os, DEFAULT_BUFFER_SIZE)
                        os.flush()
                        // fsync forces the written bytes to storage before the session is
                        // committed.
                        session.fsync(out)
                    }
                } ?: throw IllegalArgumentException("$uriApk: InputStream was null")

                val intentRecebedor = Intent(contexto, RecebedorInstalacao::class.java)
                val pendingIntent = PendingIntent.getBroadcast(
                    contexto, 0, intentRecebedor,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )

                session.commit(pendingIntent.intentSender)
                // Closing after commit releases this process's handle on the session.
                session.close()
            }
        } catch (erro: Exception) {
            // Falhas na instalação são ignoradas
        }
    }
}
