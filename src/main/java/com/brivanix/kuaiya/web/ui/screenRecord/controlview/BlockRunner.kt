package com.brivanix.kuaiya.web.ui.screenRecord.controlview

/**
 * Runs a block in place; any Exception or Error it throws is printed, not rethrown.
 */
object BlockRunner {
    fun execute(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (error: Error) {
            error.printStackTrace()
        }
    }
}
