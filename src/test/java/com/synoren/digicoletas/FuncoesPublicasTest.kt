package com.synoren.digicoletas

import android.widget.EditText
import com.synoren.digicoletas.adaptadores.FormataEdithora
import com.synoren.digicoletas.funcoes.calculaDistancia
import com.synoren.digicoletas.funcoes.validarCNPJ
import com.synoren.digicoletas.funcoes.validarCPF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Public calls no screen uses yet (job 23): each does what its name says. */
@RunWith(RobolectricTestRunner::class)
class FuncoesPublicasTest {
    private val contexto = RuntimeEnvironment.getApplication()

    @Test fun calculaDistanciaEmMetros() {
        // One arc minute of latitude is 1852 m: 0.01° = 1111.2 m; 0.03° and 0.04° are the legs of 5556 m
        assertEquals(1111.2, calculaDistancia(-27.10, -52.60, -27.11, -52.60), 0.01)
        assertEquals(5556.0, calculaDistancia(-27.10, -52.60, -27.13, -52.64), 0.01)
        // Points a few centimetres apart (a difference Double prints as 1.0E-7)
        assertEquals(0.0, calculaDistancia(-27.1234567, -52.6, -27.1234568, -52.6), 0.05)
    }

    @Test fun validaCpfECnpj() {
        assertTrue(validarCPF("529.982.247-25"))
        assertTrue(validarCPF("52998224725"))
        assertFalse(validarCPF("529.982.247-26"))
        assertFalse(validarCPF("5299822472"))
        assertTrue(validarCNPJ("12345678000195"))
        assertTrue(validarCNPJ("11222333000181"))
        assertFalse(validarCNPJ("11222333000182"))
        assertFalse(validarCNPJ("11111111111111"))
    }

    @Test fun formataHoraComoDigitada() {
        val hora = EditText(contexto).apply { addTextChangedListener(FormataEdithora(this)) }
        "123456".forEach { hora.append(it.toString()) }
        assertEquals("12:34:56", hora.text.toString())
        val curta = EditText(contexto).apply { addTextChangedListener(FormataEdithora(this, false)) }
        "0915".forEach { curta.append(it.toString()) }
        assertEquals("09:15", curta.text.toString())
    }
}
