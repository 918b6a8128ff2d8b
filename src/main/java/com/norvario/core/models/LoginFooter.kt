package com.norvario.core.models

import java.io.Serializable

/** The login footer; LoginObject's field type, none of its members is read. */
class LoginFooter : Serializable
