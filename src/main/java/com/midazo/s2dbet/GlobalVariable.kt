/*
 * Holds fixed string settings on the app's Application subclass, so any code holding this
 * Application instance can read them.
 */
package com.midazo.s2dbet

import android.app.Application

class GlobalVariable : Application (){
    val fromWhere = "app_android" //hardcode for android
    val web_url = "?domain=m-betsite-example&lang="
    val gweb_id = "1035"
    /**
     * The value is joined from two literals; nothing here checks it.
     */
    val pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbEaMAnol45JlHJWyRdZ0ElNGFjF8RxVNksvjvjZZ75cU85RxHE/Qsb5noxmQRREFYHzr8UmGccAn82SRHusl8b++U " +
            "VTLhs7bC9avgQoLiagj77QadbK+01tee07G56WXiu32rrn6CGlerDM+8HrBIIkM7MYx/8gter1gbXmfZOQIDAQAB"

}
