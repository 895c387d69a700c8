/*
 * Each call builds a new list of four StepItem entries in a fixed order.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage

object StepProvider {

    fun getSteps(): ArrayList<StepItem> {
        // The capacity of 4 matches the four adds below.
        val steps = ArrayList<StepItem>(4)
        steps.add(StepItem(2131165408, 2131558639))
        steps.add(StepItem(2131165409, 2131558640))
        steps.add(StepItem(2131165410, 2131558641))
        steps.add(StepItem(2131165411, 2131558642))
        return steps
    }
}
