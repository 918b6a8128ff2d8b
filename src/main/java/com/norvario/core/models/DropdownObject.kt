package com.norvario.core.models

import java.io.Serializable

/** A login dropdown entry; LoginObject's field type, none of its members is read. */
class DropdownObject : Serializable
