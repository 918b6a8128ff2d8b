/*
 * Login screen configuration read from JSON with Moshi, each property bound to the key of the same
 * name. Every field is nullable, so a missing section comes through as null. The class is
 * Serializable for Java serialization.
 */
package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

data class LoginObject (
    @Json(name = "authType") val authType: String?,
    @Json(name = "dropdownItems") val dropdownItems: List<DropdownObject>?,
    @Json(name = "forgotPasswordButton") val forgotPasswordButton: ActionTextButton?,

    @Json(name = "footer") val footer: LoginFooter?,
    @Json(name = "logoUrl") val logoUrl: String?,

    @Json(name = "passwordPlaceholder") val passwordPlaceholder: String?,
    @Json(name = "pinID") val pinID: String?,

    @Json(name = "registerButton") val registerButton: ActionTextButton?,
    @Json(name = "usernamePlaceholder") val usernamePlaceholder: String?
) : Serializable
