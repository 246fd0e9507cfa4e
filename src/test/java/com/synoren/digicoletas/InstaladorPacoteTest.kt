/*
 * Runs InstaladorPacote.instalar on a small file in the cache, finds the single session it opened
 * in the shadow installer, and uses reflection to read the IntentSender that session was committed
 * with. Sending that receiver the status intent the installer sends when the user must confirm has
 * to start the confirmation activity in a new task.
 */
package com.synoren.digicoletas

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.net.Uri
import com.synoren.digicoletas.funcoes.InstaladorPacote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPackageInstaller
import java.io.File

/** InstaladorPacote's install session and RecebedorInstalacao's answer to the installer (issue 9). */
@RunWith(RobolectricTestRunner::class)
class InstaladorPacoteTest {
    @Test fun sessaoConfirmadaEPedidoDoInstaladorAbreConfirmacao() {
        val contexto = RuntimeEnvironment.getApplication()
        val apk = File(contexto.cacheDir, "digicoletas_0.0.00.0014.apk").apply { writeBytes(byteArrayOf(80, 75, 3, 4)) }
        InstaladorPacote(contexto).apply { uri = Uri.fromFile(apk) }.instalar()
        // Lets any work instalar posted to the main looper finish before the session is looked up.
        ShadowLooper.idleMainLooper()

        val instalador = contexto.packageManager.packageInstaller
        val sessao = instalador.openSession(instalador.allSessions.single().sessionId)
        // ShadowSession keeps the committed receiver in a private field with no getter, so it is
        // read by reflection; if that field is renamed, this lookup throws.
        val retorno = ShadowPackageInstaller.ShadowSession::class.java.getDeclaredField("statusReceiver")
            .apply { isAccessible = true }.get(Shadow.extract(sessao)) as IntentSender
        // Clears the activities started so far, so nextStartedActivity below returns the one the
        // receiver opened.
        shadowOf(contexto).clearNextStartedActivities()

        // What the installer sends when the user has to confirm: the status and its confirmation screen.
        val confirmacao = Intent(PackageInstaller.ACTION_CONFIRM_INSTALL)
        val status = Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirmacao)
        retorno.sendIntent(contexto, 0, status, null, null)
        ShadowLooper.idleMainLooper()

        val aberta = shadowOf(contexto).nextStartedActivity
        assertEquals(PackageInstaller.ACTION_CONFIRM_INSTALL, aberta.action)
        // NEW_TASK is needed because the activity is started from a context that is not an
        // activity.
        assertTrue(aberta.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
