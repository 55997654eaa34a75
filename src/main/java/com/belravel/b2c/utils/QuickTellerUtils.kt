package com.belravel.b2c.utils

/**
 * The headers of a signed QuickTeller (Interswitch) request, computed by InterswitchAuth.
 * getSignature makes a new nonce each time, and getNonce returns the nonce of the latest
 * signature, so read the nonce after signing, as ApiRepository does.
 */
object QuickTellerUtils {

    /** The Authorization header: "InterswitchAuth " + the base64 client id. */
    @JvmStatic
    fun getAuthorisation(): String = InterswitchAuth.getAuthorizationHeader()

    /** The Signature header over the method, the absolute URL, the timestamp and a new nonce. */
    @JvmStatic
    fun getSignature(httpMethod: String, url: String, timestamp: String): String =
        InterswitchAuth.computeSignature(httpMethod, url, timestamp)

    /** The Nonce header: the nonce the latest getSignature used. */
    @JvmStatic
    fun getNonce(): String = InterswitchAuth.getNonce()
}
