/*
 * Holds process-wide shared state: an `app` reference that must be assigned before it is read, one
 * lazily built `Variaveis` instance that services and threads read and write, and an emulator
 * check that is worked out once and then cached.
 */
package com.synoren.digicoletas.funcoes

import android.os.Build
import com.synoren.digicoletas.classesmemoria.Variaveis

/**
 * As a lateinit property, reading it before it is assigned throws
 * `UninitializedPropertyAccessException`.
 */
lateinit var app: App

/**
 * The instance is created on first access, and every caller after that gets the same object, so
 * flags written here by the service are visible to any code that reads `variaveis`.
 */
val variaveis: Variaveis by lazy { Variaveis() }

/**
 * The lambda runs once, on first read, and the result is kept. Because `||` short-circuits, the
 * reflective `ro.kernel.qemu` lookup runs only when every earlier test is false. The `&&` in the
 * `QC_Reference_Phone` line binds tighter than the surrounding `||`, so that line is one test on
 * its own.
 */
val isProbablyRunningOnEmulator by lazy {
    //Checks if system is in an emulator - not 100%
    // returns true if emulator - false if real phone

    return@lazy (  (Build.MANUFACTURER == "Google" && Build.BRAND == "google" && ((Build.FINGERPRINT.startsWith("google/sdk_gphone_") && Build.FINGERPRINT.endsWith(":user/release-keys") && Build.PRODUCT.startsWith("sdk_gphone_") && Build.MODEL.startsWith("sdk_gphone_") )
            //alternative
            || (Build.FINGERPRINT.startsWith("google/sdk_gphone64_") && (Build.FINGERPRINT.endsWith(":userdebug/dev-keys") || Build.FINGERPRINT.endsWith(":user/release-keys")) && Build.PRODUCT.startsWith("sdk_gphone64_") && Build.MODEL.startsWith("sdk_gphone64_"))))
            || Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(Build.MANUFACTURER,ignoreCase = true)
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.HOST.startsWith("Build")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk" == Build.PRODUCT
            || Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, "ro.kernel.qemu") == "1"
            )
}
