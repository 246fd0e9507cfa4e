/*
 * Exercises ServicoParalelo and the AtualizacaoDados send path against the stub server that
 * Ambiente runs. Each test resets the shared variaveis fields and, when it needs them, syncs
 * parameters and registers from the stub. cargaFinalizada builds a load with two collections. The
 * first test lets FPrincipal request the service, runs it under Robolectric with a simulated GPS
 * fix, and checks what the stub received: the complete load, a tracking point, the update file and
 * the download. The second switches the stub's send mode so an open load and its collections go
 * out one by one. The third checks that two starts and a destroy leave no check loop running.
 */
package com.synoren.digicoletas

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.synoren.digicoletas.data.Cargas
import com.synoren.digicoletas.data.Coletas
import com.synoren.digicoletas.formularios.base.FPrincipal
import com.synoren.digicoletas.funcoes.app
import com.synoren.digicoletas.funcoes.sequencial
import com.synoren.digicoletas.funcoes.variaveis
import com.synoren.digicoletas.servico.AtualizacaoDados
import com.synoren.digicoletas.servico.ProcessoSecundario
import com.synoren.digicoletas.servico.ServicoParalelo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ServicoParaleloTest {
    private val contexto: Context get() = RuntimeEnvironment.getApplication()

    @Before fun iniciar() {
        // variaveis holds app-wide state. The service flag, GPS, main context and cache folder are
        // therefore reset before each test rather than inherited from an earlier one.
        Ambiente.iniciar(); Ambiente.configurar()
        variaveis.servicoRodando = false
        variaveis.meuGPS = null
        variaveis.contextoPrincipal = contexto
        variaveis.pastaCache = contexto.cacheDir
    }
    @After fun parar() = Ambiente.parar()

    /** Syncs as FSincroniza does: parameters and registers from the stub. */
    private fun sincronizar() = AtualizacaoDados(contexto, false, null).apply { completa = true }.verificar()

    /** A load (finished unless asked) with two collections, saved as FCarga and FColeta save them. */
    private fun cargaFinalizada(finalizada: Boolean = true): Int {
        val carga = Cargas()
        // sequencial gives the next free code for the table. For collections, the extra filter
        // limits the numbering to this load.
        carga.codCarga = sequencial(app.banco, "CARGAS", "COD_CARGA")
        carga.rota = 1
        carga.inicioCarga = LocalDateTime.now().minusHours(2)
        carga.finalizado = finalizada
        // An open load keeps fimCarga unset; only a finished one gets an end time.
        if (finalizada) carga.fimCarga = LocalDateTime.now()
        app.banco.gravarCargas(carga)
        // Producers 101 and 102, with 450 and 300 litres, give the two collections the
        // complete-load test expects in the sent coletas array.
        for ((produtor, litros) in listOf(101 to 450.0, 102 to 300.0)) {
            val coleta = Coletas()
            coleta.codCarga = carga.codCarga
            coleta.codColeta = sequencial(app.banco, "COLETAS", "COD_COLETA", "COD_CARGA = " + carga.codCarga)
            coleta.coletado = true
            coleta.datahora = LocalDateTime.now()
            coleta.proClifor = produtor
            coleta.quantidade = litros
            coleta.tanque = 1
            coleta.temperaturaColeta = 4.5
            app.banco.gravarColetas(coleta)
        }
        return carga.codCarga
    }

    @Test fun servicoIniciadoPeloPrincipalEnviaCargaFilaRastreamentoEAtualizacao() {
        sincronizar()
        val codCarga = cargaFinalizada()
        // A file named with a version is placed in the stub's folder. The test later expects that
        // version in atualizacao.json and this exact name among the stub's downloads.
        File(Ambiente.servidor.pasta, "digicoletas_0.0.00.0014.apk").writeBytes(byteArrayOf(80, 75, 3, 4))
        // Location permission and an enabled GPS provider let the service track. The simulated fix
        // below must reach the stub with its latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = contexto.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        Ambiente.abrir(FPrincipal::class.java)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService!!
        assertEquals(ServicoParalelo::class.java.name, intent.component!!.className)
        // The service is built from the very intent FPrincipal started, then created and given one
        // start command.
        val servico = Robolectric.buildService(ServicoParalelo::class.java, intent).create().startCommand(0, 1)
        try {
            // The foreground notification must already be attached once the start command returns.
            assertTrue(shadowOf(servico.get()).isLastForegroundNotificationAttached)
            shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -27.01; longitude = -51.12 })
            val atualizacao = File(contexto.cacheDir, "atualizacao.json")
            val apk = File(contexto.cacheDir, "digicoletas_0.0.00.0014.apk")
            // The first check runs about 10 s after the start; stop once it has finished.
            Ambiente.esperar({ Ambiente.servidor.rastreamentos.isNotEmpty() && !variaveis.processoServicoRodando }, 40)

            val s = Ambiente.servidor
            assertEquals(1, s.cargas.size)
            assertEquals("CargaCompleta", s.cargas[0].tipo)
            assertEquals(2, s.cargas[0].corpo.getAsJsonArray("coletas").size())
            // The id the stub assigned to the load is written back to the local row as
            // idTransmissao.
            assertEquals(s.cargas[0].id, app.banco.getCargas(codCarga).idTransmissao)
            assertEquals(-27.01, s.rastreamentos[0].get("latitude").asDouble, 0.0)
            assertTrue(atualizacao.readText().contains("0.0.00.0014"))
            assertEquals(listOf("digicoletas_0.0.00.0014.apk"), s.downloads)
            // Exactly one pending-send row must end marked ENVIADO = 1 after this run.
            assertEquals(1, app.banco.listarEnviosPendentes("ENVIADO = 1").size)
        } finally {
            // destroy runs even when an assertion fails, so the service's check loop does not
            // outlive the test.
            servico.destroy()
        }
    }

    @Test fun quandoPossivelEnviaCargaAbertaEColetasUmaAUma() {
        val parametros = File(Ambiente.servidor.pasta, "parametros.json")
        // FORMA ENVIO SERVIDOR is changed from 0 to 1 in the stub's parameters before syncing.
        // This makes the later run send the open load on its own, with an empty coletas array, and
        // each collection separately.
        parametros.writeText(parametros.readText().replace("\"FORMA ENVIO SERVIDOR\", \"valor\": \"0\"", "\"FORMA ENVIO SERVIDOR\", \"valor\": \"1\""))
        sincronizar()
        val codCarga = cargaFinalizada(finalizada = false)
        // contextoServico is set before the run built with true, which is the run that does the
        // sending here.
        variaveis.contextoServico = contexto
        AtualizacaoDados(contexto, true, null).verificar()

        val s = Ambiente.servidor
        assertEquals("Carga", s.cargas.single().tipo)
        assertEquals(0, s.cargas[0].corpo.getAsJsonArray("coletas").size())
        assertEquals(s.cargas[0].id, app.banco.getCargas(codCarga).idTransmissao)
        assertEquals(2, s.coletas.size)
        // Each collection refers to the load by the id the stub gave it. The ids the stub gave the
        // collections come back as codColetaOficial on the local rows.
        assertEquals(s.cargas[0].id, s.coletas[0].corpo.get("cod_carga_oficial").asInt)
        val oficiais = app.banco.listarColetas("COLETAS.COD_CARGA = $codCarga").map { it.codColetaOficial }
        assertEquals(s.coletas.map { it.id }.toSet(), oficiais.toSet())
    }

    /** Threads running ProcessoSecundario's check loop. */
    private fun lacos() = Thread.getAllStackTraces().values.count { pilha -> pilha.any { it.className.startsWith(ProcessoSecundario::class.java.name) } }

    @Test fun segundoInicioNaoDeixaLacoAntigoRodando() {
        // Two start commands go to one service, then destroy. The wait allows up to 5 for the
        // threads to end, and the count must then be zero, so neither start leaves its loop
        // behind.
        val servico = Robolectric.buildService(ServicoParalelo::class.java).create().startCommand(0, 1).startCommand(0, 2)
        servico.destroy()
        Ambiente.esperar({ lacos() == 0 }, 5)
        assertEquals(0, lacos())
    }
}
