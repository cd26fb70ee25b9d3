package com.mm.neopanicguard.neopg.registrationv2.tutorial

class TutorialPresenter private constructor() {

    enum class FlowType { checkinEnd }

    class Flow(val flowType: FlowType)

    /** The tutorial flow that runs now, or null. */
    var currentFlow: Flow? = null

    companion object {
        private val instance = TutorialPresenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
