package com.zalvotec.app.data

import java.io.IOException
import retrofit2.HttpException

/** A short text for the user about a failure. */
fun Throwable.friendlyError(): String = when (this) {
    is HttpException -> if (code() == 404) "not found" else "server error (HTTP ${code()})"
    is IrctcChart.Blocked -> message ?: "blocked"
    is IOException -> "no connection"
    else -> message ?: javaClass.simpleName
}
