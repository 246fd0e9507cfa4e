/*
 * Builds and sends one SMTP message through JavaMail. Callers set the recipient, the ConfEmail
 * settings, the sender display name, attachments, inline bitmaps, body text and subject, then call
 * enviar. enviar runs sendEmail on the calling thread and returns whether Transport accepted the
 * message. sendEmail builds a mixed multipart with the attachments first, then the body, then each
 * bitmap, which is first written to a PNG in the app cache directory.
 */
package com.synoren.digicoletas.formularios.email

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.synoren.digicoletas.funcoes.isProbablyRunningOnEmulator
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart

class Email (val contexto: Context) {

    var destinatario: String = ""
        set(value) {field = value}

    var configuracao: ConfEmail = ConfEmail()
        set(value) {field = value}

    var nomeEmpresa: String = ""


    var anexos: ArrayList<File> = arrayListOf()
        set(value) {field = value}

    var imagensInline: ArrayList<Bitmap> = arrayListOf()
        set(value) {field = value}

    var texto: String = ""
        set(value) {field = value}

    var assunto: String = ""
        set(value) {field = value}

    private fun sendEmail(): Boolean {
        // Works on a copy of the JVM system properties, so the SMTP keys set below do not change
        // System.getProperties() for the rest of the process.
        val props: Properties = (System.getProperties().clone() as Properties)
        props["mail.smtp.host"] = configuracao.servidor
        props["mail.smtp.socketFactory.port"] = configuracao.porta.toString()
        props["mail.smtp.starttls.enable"] = "true"
        // With ssl, the SSL socket factory makes the connection TLS from the first byte, which
        // matches the default port 465. Without it, the connection starts plain and asks STARTTLS.
        if (configuracao.ssl) props["mail.smtp.socketFactory.class"] = "javax.net.ssl.SSLSocketFactory"
        props["mail.smtp.auth"] = "true"
        props["mail.smtp.port"] = configuracao.porta.toString()
        // A new Session is built on each send rather than the shared default one, and the
        // authenticator reads usuario and senha from configuracao only when the server asks for a
        // login.
        val session = Session.getInstance(props,
            object : Authenticator() {
                override fun getPasswordAuthentication(): PasswordAuthentication {
                    return PasswordAuthentication(configuracao.usuario, configuracao.senha)
                }
            })
        // Stays false unless Transport.send returns without throwing.
        var result = false
        val multipart = MimeMultipart()
        try {
            for (item in anexos) {
                val attachmentPart = MimeBodyPart()
                attachmentPart.attachFile(item)
                multipart.addBodyPart(attachmentPart)
            }
            val textPart = MimeBodyPart()
            // The check is case-sensitive: a body with <HTML> but no lowercase <html> tag is sent
            // as plain text.
            if (texto.contains("<html>")) {
                textPart.setContent(texto, "text/html; charset=utf-8")
            } else {
                textPart.setText(texto)
            }
            multipart.addBodyPart(textPart)

            // FileDataSource needs a file on disk, so each bitmap is saved as a PNG before it
            // becomes a body part.
            for (item in imagensInline) {
                val imageStorageDir = File(contexto.cacheDir.absolutePath)
                imageStorageDir.mkdirs()

                // The file name is the current time to the second and the part's position, e.g.
                // 20240425_143005_1.png, in the cache directory.
                var dataHoraAtual = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("pt_BR")).format(Date())
                // multipart.count is read before this image is added. With two attachments plus
                // the text part it is 3, so the first image ends in _3 and the next in _4, which
                // keeps names apart within the same second.
                dataHoraAtual +="_${multipart.count}.png"

                val imageFile = File(imageStorageDir, dataHoraAtual)
                if (imageFile.exists()) {
                    imageFile.delete()
                }
                val localfoto = imageFile.absolutePath

                // If the PNG cannot be written, sendEmail returns false at once and nothing is
                // sent; files already written for earlier images stay in the cache.
                bitmapToFile(item,localfoto) ?: return false
                val imagePart = MimeBodyPart()
                val fileDataSource = FileDataSource(imageFile)
                imagePart.dataHandler = DataHandler(fileDataSource)
                // HTML in texto can refer to this part as cid:image.
                imagePart.setHeader("Content-ID", "<image>")
                multipart.addBodyPart(imagePart)
            }

            val message = MimeMessage(session)
            // On an emulator, mail goes to a fixed test address instead of the real recipient
            val destinatarioEnvio = if (isProbablyRunningOnEmulator) "teste@empresa.example" else destinatario

            message.setFrom(InternetAddress(configuracao.email,nomeEmpresa))
            message.addRecipient(Message.RecipientType.TO, InternetAddress(destinatarioEnvio))
            message.subject = assunto
            message.setContent(multipart)

            // Connects, authenticates and delivers, blocking until the server answers; on
            // Android's main thread this raises NetworkOnMainThreadException, so enviar must be
            // called from a background thread.
            Transport.send(message)
            result = true
        } catch (e: MessagingException) {
            Log.e("Mail", e.toString())
        }
        return result
    }

    fun enviar(): Boolean {
        return sendEmail()
    }

    /**
     * On failure it returns null, and the mail is not sent.
     */
    private fun bitmapToFile(bitmap: Bitmap, fileNameToSave: String): File? { // File name like "image.png"
        //create a file to write bitmap data
        var file: File? = null
        return try {
            file = File(fileNameToSave)
            // The Boolean that createNewFile returns is ignored; FileOutputStream below truncates
            // an existing file anyway.
            file.createNewFile()

            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
            val bitmapdata = bos.toByteArray()

            //write the bytes in file
            FileOutputStream(file).use { fos ->
                fos.write(bitmapdata)
                fos.flush()
            }
            file
        } catch (e: Exception) {
            // Any exception from creating the file, encoding the bitmap or writing it ends here
            // and becomes a null result.
            e.printStackTrace()
            null
        }
    }

}
