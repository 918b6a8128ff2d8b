package com.norvario.core.models

import java.io.Serializable

/** A login text button; LoginObject's field type, none of its members is read. */
class ActionTextButton : Serializable
