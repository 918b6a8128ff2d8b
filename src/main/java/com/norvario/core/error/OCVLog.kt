package com.norvario.core.error

import android.util.Log
import java.io.File

/**
 * Android's log plus this session's log file; start() turns the previous session's file into the
 * last session's log.
 */
object OCVLog {
    private var session: File? = null

    @JvmStatic
    fun start(dir: File) {
        val file = File(dir, "session.log")
        file.renameTo(lastSession(dir))
        session = file
    }

    @JvmStatic
    fun lastSession(dir: File) = File(dir, "last_session.log")

    @JvmStatic
    fun d(tag: String, message: String) = record(Log.DEBUG, tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = record(Log.INFO, tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = record(Log.ERROR, tag, message)

    private fun record(level: Int, tag: String, message: String) {
        Log.println(level, tag, message)
        session?.appendText("$tag: $message\n")
    }
}
