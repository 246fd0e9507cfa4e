/*
 * Holds the SMTP settings that Email reads when sending: login and password, sender address,
 * server host, port (465 by default) and whether SSL is used.
 */
package com.synoren.digicoletas.formularios.email

class ConfEmail() {
    var usuario: String = ""
        set(value) {field = value}
    var senha: String =""
        set(value) {field = value}
    var email: String =""
        set(value) {field = value}
    var servidor: String =""
        set(value) {field = value}
    var porta: Int =465
        set(value) {field = value}
    var ssl: Boolean =true
        set(value) {field = value}
}
