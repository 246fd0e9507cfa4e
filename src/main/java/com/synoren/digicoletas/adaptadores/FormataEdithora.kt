/*
 * Reformats an EditText as colon-separated pairs of digits after every edit: colons already in the
 * text are stripped, the rest is cut with copy or padded with lpad to six characters or, when
 * comhora is false, four, and the colons are reinserted.
 */
package com.synoren.digicoletas.adaptadores

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.synoren.digicoletas.funcoes.copy
import com.synoren.digicoletas.funcoes.lpad
import java.lang.ref.WeakReference

public class FormataEdithora (editText_: EditText, comhora_: Boolean = true) : TextWatcher {

    /**
     * Held weakly so the watcher does not keep the field alive; once it is collected, edits are
     * ignored.
     */
    private val editTextWeakReference: WeakReference<EditText> = WeakReference(editText_)

    private val comhora = comhora_

    override fun afterTextChanged(editable: Editable) {

        val editText = editTextWeakReference.get() ?: return

        // Detached while rewriting, since setText would otherwise call afterTextChanged again; it
        // is reattached after the cursor moves to the end.
        editText.removeTextChangedListener(this)

        var hora = editText.text.toString()
        hora = hora.trim().replace(":","")
        var ret: String
        if (comhora) {
            ret =
                (if (hora.length > 6) hora.copy(2, 6) else hora).lpad(6, " ")
            // If the padded text is 123456, this gives 12:3456, and the insert at 5, which counts
            // that colon, gives 12:34:56.
            ret = StringBuilder(ret).insert(2, ":").toString()
            ret = StringBuilder(ret).insert(5, ":").toString()
        } else {
            ret =
                (if (hora.length > 4) hora.copy(2, 4) else hora).lpad(4, " ")
            ret = StringBuilder(ret).insert(2, ":").toString()
        }

        editText.setText(ret)
        editText.setSelection(ret.length)
        editText.addTextChangedListener(this)

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
