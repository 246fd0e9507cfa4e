/*
 * Keeps an EditText showing a number with a fixed count of decimal places. After each edit, commas
 * and points are removed, and the remaining digits are read as a whole number divided by ten to
 * the power casas. The value is then written back with a comma as the decimal mark. The watcher
 * detaches itself around the rewrite.
 */
package com.synoren.digicoletas.adaptadores

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.synoren.digicoletas.funcoes.lpad
import java.lang.ref.WeakReference

public class NumericoDecimal (
    editText_: EditText,
    casas_: Int = 2) : TextWatcher {

    private val editTextWeakReference: WeakReference<EditText>

    private var casas: Int = 0

    init {
        editTextWeakReference = WeakReference(editText_)
        casas = casas_
    }

    override fun afterTextChanged(editable: Editable) {

        val editText = editTextWeakReference.get() ?: return

        editText.removeTextChangedListener(this)

        var valor = editText.text.toString()
        valor = valor.replace(",","")
        valor = valor.replace(".","")
        // Zero fill to casas + 1 leaves at least one digit before the inserted point. With casas
        // 2, typing 2 after 0,01 gives 0012, then 00.12, then 0.12, shown as 0,12.
        valor = valor.lpad(casas + 1,"0")
        valor = StringBuilder(valor).insert(valor.length - casas,".").toString()
        val numero = valor.toDouble()

        valor = "%." + casas.toString() + "f"
        valor = String.format(valor,numero)
        valor = valor.replace(".",",")

        editText.setText(valor)
        editText.setSelection(valor.length)
        editText.addTextChangedListener(this)

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
