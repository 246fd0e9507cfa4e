/*
 * Pairs a table name with a Long counter, mapped by Gson to the keys nsu and tabela.
 */
package com.synoren.digicoletas.data

import com.google.gson.annotations.SerializedName

class NsuTabelas {
    @SerializedName("nsu") var nsu: Long = 0;
    @SerializedName("tabela") var tabela: String = "";
}
